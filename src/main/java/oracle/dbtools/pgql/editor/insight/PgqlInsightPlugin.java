/*
 * Connects the keyword data to the editor insight framework. The plugin is its own provider for
 * plain and smart insight, returns one shared PgqlInsightData and one list view built in the
 * constructor, and opens the popup only when '?' is typed.
 */
package oracle.dbtools.pgql.editor.insight;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.insight.AbstractInsight;
import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.InsightProvider;
import oracle.javatools.editor.insight.InsightView;
import oracle.javatools.editor.insight.ListInsightView;

/**
 * Adds custom PGQL keywords to a PGQL complete insight (as you type window that shows
 * the matching keyword/insight options).
 */
public class PgqlInsightPlugin extends AbstractInsight implements InsightProvider {
	
	PgqlInsightData insightData = new PgqlInsightData();
	ListInsightView listView;
	
	/**
	 * The data gets its back-reference before the view is built, so getTypedWord and complete can
	 * read this plugin's caret and document.
	 */
	public PgqlInsightPlugin() {
		super();
		insightData.setInsight(this);
		listView = new ListInsightView();
		listView.setData(insightData);
	}

	@Override
	protected InsightProvider createSmartInsightProvider() {
		return this;
	}
	
	@Override
	public void install(BasicEditorPane pane) {
		super.install(pane);
	}
	
	@Override
	public void characterTyped(BasicEditorPane pane, int dot, char c) {
		super.characterTyped(pane, dot, c);
	}

	@Override
	protected InsightProvider createInsightProvider() {
		return this;
	}

	@Override
	public boolean isInsightTriggerChar(char c) {
		// Only '?' opens the popup; letters do not.
		return c=='?';
	}

	@Override
	public InsightData getInsightData(BasicEditorPane pane) {
		return insightData;
	}

	/**
	 * Returns null instead of new data; the shared data object filters again from the caret each
	 * time it is asked.
	 */
	@Override
	public InsightData updateInsightData(BasicEditorPane pane, InsightData insightData) {
		return null;
	}

	@Override
	public InsightView getInsightView() {
		return listView;
	}
}
