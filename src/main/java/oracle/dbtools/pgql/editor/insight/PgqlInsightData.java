/*
 * Supplies keyword completion for a PGQL editor popup: a fixed keyword list, filtered by the word
 * left of the caret, with the rest of the chosen keyword inserted at the caret. Every filtering
 * call and complete read the caret and document through the plugin given to setInsight, so that
 * call must come before the popup is used. Without a plugin, getTypedWord returns "", which makes
 * every keyword match. Matching compares upper-cased keyword names against the upper-cased typed
 * word, so case never affects which items appear.
 */
package oracle.dbtools.pgql.editor.insight;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.insight.ListInsightData;

public class PgqlInsightData implements ListInsightData {
	
	/**
	 * Order here is the order in getData, the list model and the filtered results, and the first
	 * entry is the default. Lowercase "true" and "false" still match typed "TR" or "fa", because
	 * names are upper-cased before comparison.
	 */
	private List<PgqlInsightListDataItem> keywords = new ArrayList<PgqlInsightListDataItem>();
    /**
     * Filled once in the constructor with every keyword, so it always holds the full unfiltered
     * list; later changes to keywords do not reach it.
     */
    private DefaultListModel<PgqlInsightListDataItem> listModel;
	private PgqlInsightPlugin insight;
	
	public PgqlInsightData() {
		
		keywords.add(new PgqlInsightListDataItem("PATH"));		
		keywords.add(new PgqlInsightListDataItem("SELECT"));
		keywords.add(new PgqlInsightListDataItem("FROM"));
		keywords.add(new PgqlInsightListDataItem("MATCH"));
		keywords.add(new PgqlInsightListDataItem("ON"));
		keywords.add(new PgqlInsightListDataItem("WHERE"));
		keywords.add(new PgqlInsightListDataItem("GROUP"));
		keywords.add(new PgqlInsightListDataItem("BY"));
		keywords.add(new PgqlInsightListDataItem("HAVING"));
		keywords.add(new PgqlInsightListDataItem("ORDER"));
		keywords.add(new PgqlInsightListDataItem("ASC"));
		keywords.add(new PgqlInsightListDataItem("DESC"));
		keywords.add(new PgqlInsightListDataItem("LIMIT"));
		keywords.add(new PgqlInsightListDataItem("OFFSET"));
		keywords.add(new PgqlInsightListDataItem("AND"));
		keywords.add(new PgqlInsightListDataItem("OR"));
		keywords.add(new PgqlInsightListDataItem("NOT"));
		keywords.add(new PgqlInsightListDataItem("true"));
		keywords.add(new PgqlInsightListDataItem("false"));
		keywords.add(new PgqlInsightListDataItem("IS"));
		keywords.add(new PgqlInsightListDataItem("NULL"));
		keywords.add(new PgqlInsightListDataItem("AS"));
		keywords.add(new PgqlInsightListDataItem("DATE"));
		keywords.add(new PgqlInsightListDataItem("TIME"));
		keywords.add(new PgqlInsightListDataItem("TIMESTAMP"));
		keywords.add(new PgqlInsightListDataItem("WITH"));
		keywords.add(new PgqlInsightListDataItem("ZONE"));
		keywords.add(new PgqlInsightListDataItem("DISTINCT"));
		keywords.add(new PgqlInsightListDataItem("COUNT"));
		keywords.add(new PgqlInsightListDataItem("MIN"));
		keywords.add(new PgqlInsightListDataItem("MAX"));
		keywords.add(new PgqlInsightListDataItem("AVG"));
		keywords.add(new PgqlInsightListDataItem("SUM"));
		keywords.add(new PgqlInsightListDataItem("ARRAY_AGG"));
		keywords.add(new PgqlInsightListDataItem("LISTAGG"));
		keywords.add(new PgqlInsightListDataItem("IN"));
		keywords.add(new PgqlInsightListDataItem("EXISTS"));
		keywords.add(new PgqlInsightListDataItem("CAST"));
		keywords.add(new PgqlInsightListDataItem("CASE"));
		keywords.add(new PgqlInsightListDataItem("WHEN"));
		keywords.add(new PgqlInsightListDataItem("THEN"));
		keywords.add(new PgqlInsightListDataItem("ELSE"));
		keywords.add(new PgqlInsightListDataItem("END"));
		keywords.add(new PgqlInsightListDataItem("EXTRACT"));
		keywords.add(new PgqlInsightListDataItem("YEAR"));
		keywords.add(new PgqlInsightListDataItem("MONTH"));
		keywords.add(new PgqlInsightListDataItem("DAY"));
		keywords.add(new PgqlInsightListDataItem("HOUR"));
		keywords.add(new PgqlInsightListDataItem("MINUTE"));
		keywords.add(new PgqlInsightListDataItem("SECOND"));
		keywords.add(new PgqlInsightListDataItem("TIMEZONE_HOUR"));
		keywords.add(new PgqlInsightListDataItem("TIMEZONE_MINUTE"));
		keywords.add(new PgqlInsightListDataItem("TOP"));
		keywords.add(new PgqlInsightListDataItem("SHORTEST"));
		keywords.add(new PgqlInsightListDataItem("CHEAPEST"));
		keywords.add(new PgqlInsightListDataItem("COST"));
		keywords.add(new PgqlInsightListDataItem("CREATE"));
		keywords.add(new PgqlInsightListDataItem("PROPERTY"));
		keywords.add(new PgqlInsightListDataItem("GRAPH"));
		keywords.add(new PgqlInsightListDataItem("VERTEX"));
		keywords.add(new PgqlInsightListDataItem("EDGE"));
		keywords.add(new PgqlInsightListDataItem("TABLES"));
		keywords.add(new PgqlInsightListDataItem("LABEL"));
		keywords.add(new PgqlInsightListDataItem("PROPERTIES"));
		keywords.add(new PgqlInsightListDataItem("ARE"));
		keywords.add(new PgqlInsightListDataItem("ALL"));
		keywords.add(new PgqlInsightListDataItem("COLUMNS"));
		keywords.add(new PgqlInsightListDataItem("EXCEPT"));
		keywords.add(new PgqlInsightListDataItem("NO"));
		keywords.add(new PgqlInsightListDataItem("INSERT"));
		keywords.add(new PgqlInsightListDataItem("UPDATE"));
		keywords.add(new PgqlInsightListDataItem("DELETE"));
		keywords.add(new PgqlInsightListDataItem("INTO"));
		keywords.add(new PgqlInsightListDataItem("LABELS"));
		keywords.add(new PgqlInsightListDataItem("SET"));
		keywords.add(new PgqlInsightListDataItem("BETWEEN"));
					
		// Copies the keywords into the Swing list model in the same order.
		listModel = new DefaultListModel<PgqlInsightListDataItem>();
	    for (PgqlInsightListDataItem item : keywords) {
	    	listModel.addElement(item);
	    }
	}
	
	/**
	 * Inserts only the part of the selected keyword after the typed prefix, leaving the typed
	 * letters as they are. Example: with "wh" before the caret and WHERE chosen, the typed word is
	 * "WH", substring(2) gives "ERE", and the text becomes "whERE". The selection must be a
	 * PgqlInsightListDataItem, and on BadLocationException nothing is inserted and the trace is
	 * printed.
	 */
	@Override
	public boolean complete(Object selected) {
		
		int caretPosition = insight.getCaretPosition();

		PgqlInsightListDataItem item = (PgqlInsightListDataItem) selected;
		
		String typedWord = getTypedWord();
		
		String suffix = item.getDisplayText().substring(typedWord.length());
		try {
			insight.getDocument().insertString(caretPosition, suffix, null);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
        return false;
	}

	/**
	 * Returns the full list whatever has been typed.
	 */
	@Override
	public Object[] getData() {
		return keywords.toArray();
	}

	@Override
	public Object getDefault() {
		// With the fixed list this is always "PATH".
		return keywords.stream().findFirst().orElse(null);
	}

	/**
	 * Prefix filter on the current typed word. Example: typing "s" gives "S", which matches
	 * SELECT, SUM, SECOND, SHORTEST and SET; an empty typed word matches all keywords.
	 */
	@Override
	public Object[] getMatchingData() {
		String typedWord = getTypedWord();
		return keywords.stream().filter(item -> item.getName().toUpperCase().startsWith(typedWord)).toArray();
	}

	/**
	 * Repeats the filter from getMatchingData and must stay identical to it, or the count and the
	 * shown items will differ; it re-reads the caret on each call.
	 */
	@Override
	public int getMatchingDataCount() {
		String typedWord = getTypedWord();
		return keywords.stream().filter(item -> item.getName().toUpperCase().startsWith(typedWord)).toArray().length;
	}

	@Override
	public void partialComplete() {
	}

	/**
	 * Hands out the unfiltered model built in the constructor.
	 */
	@Override
	public ListModel getListModel() {
		return listModel;
	}
	
	public void setInsight(PgqlInsightPlugin insight) {
		this.insight = insight;
	}
	
	/**
	 * Return the word that is being typed.
	 */
	protected String getTypedWord() {
		
		if (insight == null) {
			return "";
		}
		
		if (insight.getEditorPane() == null) {
			return "";
		}
		
		int caretPosition = insight.getCaretPosition();
		
		String text = null;
		try {
			// Reads everything from the start of the document up to the caret; the backward scan
			// below works on this prefix.
			text = insight.getDocument().getText(0, caretPosition);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		// Walks back over letters and underscores. For "MATCH (n) WH|" this stops at the space and
		// returns "WH"; digits and dots end the word, so "ARRAY_" yields "ARRAY_".
		int s = caretPosition - 1;
		while (s >= 0 && (Character.isLetter(text.charAt(s)) || text.charAt(s) == '_')) {
			s--;
		}
		// When the caret follows no word character, s + 1 equals the caret position and the result is
		// "".
		return text.substring(s + 1).toUpperCase();
	}   
}
