/*
 * Installs PgqlInsightPlugin on a fresh pane, types text with the caret at its end, and checks the
 * display texts of the offered keyword matches in order, then completes with the first match and
 * returns the resulting text.
 */
package oracle.dbtools.pgql.editor.insight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.javatools.editor.insight.ListInsightData;

/**
 * Keyword completion through the plugin installed on an editor pane.
 */
public class PgqlInsightPluginTest {
    private static String complete(String typed, String... expectedMatches) {
        BasicEditorPane pane = new BasicEditorPane();
        PgqlInsightPlugin plugin = new PgqlInsightPlugin();
        plugin.install(pane);
        pane.setText(typed);
        pane.setCaretPosition(typed.length());

        ListInsightData data = (ListInsightData) plugin.getInsightData(pane);
        Object[] matches = data.getMatchingData();
        String[] names = new String[matches.length];
        for (int index = 0; index < matches.length; index++) {
            names[index] = ((ListDataItem) matches[index]).getDisplayText();
        }
        assertArrayEquals(expectedMatches, names);
        // Completing with the first match must replace only the typed prefix.
        data.complete(matches[0]);
        return pane.getText();
    }

    @Test
    public void completesTheKeywordBeforeTheCaret() {
        // "WH" offers WHERE before WHEN, and completion keeps the "MATCH (n) " before the prefix.
        assertEquals("MATCH (n) WHERE", complete("MATCH (n) WH", "WHERE", "WHEN"));
    }

    @Test
    public void underscoreBelongsToTheTypedWord() {
        // The prefix includes the underscore, so only ARRAY_AGG matches.
        assertEquals("ARRAY_AGG", complete("ARRAY_A", "ARRAY_AGG"));
    }
}
