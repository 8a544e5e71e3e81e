/*
 * Wraps one keyword as a completion list entry, using the same string as display text and match
 * name, with no icon.
 */
package oracle.dbtools.pgql.editor.insight;

import javax.swing.Icon;

import oracle.javatools.editor.insight.ListDataItem;

public class PgqlInsightListDataItem extends ListDataItem {
	
	private String name;
	
	public PgqlInsightListDataItem(String name) {
		this.name = name;
	}

	public String getDisplayText() {
		return name;
	}

	public Icon getIcon() {
		return null;
	}
	
	public String getName() {
		return name;
	}
}
