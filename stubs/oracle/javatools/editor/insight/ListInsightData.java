// Stand-in for the host IDE's insight (completion) framework: it is not to be had here.
package oracle.javatools.editor.insight;

import javax.swing.ListModel;

/**
 * Completion choices shown as a list.
 */
public interface ListInsightData extends InsightData {
    /**
     * Writes the chosen item into the editor.
     */
    boolean complete(Object selected);

    Object[] getData();

    Object getDefault();

    /**
     * The items that match what is typed before the caret.
     */
    Object[] getMatchingData();

    int getMatchingDataCount();

    void partialComplete();

    ListModel getListModel();
}
