// Stand-in for the host IDE's insight (completion) framework: it is not to be had here.
package oracle.javatools.editor.insight;

import oracle.javatools.editor.BasicEditorPane;

/**
 * Says which typed characters open insight, and what it shows and how.
 */
public interface InsightProvider {
    boolean isInsightTriggerChar(char c);

    InsightData getInsightData(BasicEditorPane pane);

    InsightData updateInsightData(BasicEditorPane pane, InsightData insightData);

    InsightView getInsightView();
}
