// Stand-in for the host IDE's insight (completion) framework: it is not to be had here.
package oracle.javatools.editor.insight;

import oracle.javatools.editor.BasicEditorPane;

/**
 * Shows insight data at the caret of an editor pane.
 */
public interface InsightView {
    void show(BasicEditorPane pane, InsightData data);
}
