/*
 * Base class for background tasks that run PGQL statements and write their results into a shared
 * results panel. Callers set the queries and the panel context through the chaining setters before
 * the task runs; the helpers read the context without null checks. The helpers append status or
 * error text to the output editor and return the script runner pane for use as a tab component.
 * They also select tabs and close result sets. A shared close listener keeps the split pane and
 * the context's tab state in step when the user closes result tabs.
 */
package oracle.dbtools.pgql.tasks;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.pgql.PgqlResources;
import oracle.dbtools.pgql.utils.PgqlResultsPanelContext;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.controls.ITabCloseListner;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.db.util.IconWithSmallOverlay;
import oracle.javatools.icons.OracleIcons;
import oracle.pg.rdbms.pgql.PgqlResultSet;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.StatementType;

public abstract class PgqlRaptorTask<V> extends RaptorTask<V> {
	/**
	 * Run icon with a small exception overlay.
	 */
	protected final Icon _problemIcon = new IconWithSmallOverlay(OracleIcons.getIcon("run.png"), OracleIcons.getIcon("exception.png"));
	protected String[] queries = null;
	protected PgqlResultsPanelContext pgqlResultsPanelContext = null;
	/**
	 * When the results pane has no tabs left, removes it from the split pane and resets the tab
	 * count to 0, so the next run adds it again. If the script runner pane is no longer a tab
	 * (index -1), clears the open flag so the next run creates a new script output tab.
	 */
	protected final ITabCloseListner closeListener = new ITabCloseListner() {
		public void tabClosed() {
			if(pgqlResultsPanelContext.getResultsPane() != null && pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() <=0
					&& pgqlResultsPanelContext.getSplitPane() != null) {
				pgqlResultsPanelContext.getSplitPane().remove(pgqlResultsPanelContext.getResultsPane());
				pgqlResultsPanelContext.setTabCount(0);
			}
			int i = pgqlResultsPanelContext.getResultsPane().getPanelIndex(pgqlResultsPanelContext.getScriptRunnerPane());
            if(i == -1) {
            	pgqlResultsPanelContext.setIsScriptResultTabOpen(false);
            }
		}
	};
	
    public PgqlRaptorTask(String label, boolean interruptable, IRaptorTaskRunMode mode)
    {
        super(label,interruptable,mode);
    }
    
    public String [] getQueries(){
    	return queries;
    }
    /**
     * Returns this so the setters can be chained.
     */
    public PgqlRaptorTask<V> setQueries(String [] queries){
    	this.queries = queries;
    	return this;
    }
    
    public PgqlResultsPanelContext getPgqlResultsPanelContext() {
		return pgqlResultsPanelContext;
	}

	public PgqlRaptorTask<V> setPgqlResultsPanelContext(PgqlResultsPanelContext pgqlResultsPanelContext) {
		this.pgqlResultsPanelContext = pgqlResultsPanelContext;
		return this;
	}
	
	/**
	 * Appends a status line after a blank line to the output editor. The editor is made editable
	 * only for the update, and the caret is moved to the top. For GRAPH_MODIFY the singular key is
	 * used only when updateCount is 1; a count of 3 picks the plural key formatted with 3. Other
	 * statement types, such as SELECT, leave the text unchanged.
	 */
	protected Component showQueryResultOnPanel(long updateCount, StatementType queryType) {
        
        pgqlResultsPanelContext.getEditor().setEditable(true);
		String oldText = pgqlResultsPanelContext.getEditor().getText() + "\n\n";
		
		if (queryType == StatementType.GRAPH_MODIFY) {
			String updateCountMessage = PgqlResources.format((updateCount == 1 ? "PGQLEditor.OneRowModified" : "PGQLEditor.MultipleRowsModified"), updateCount);
	        pgqlResultsPanelContext.getEditor().setText(oldText + updateCountMessage + "\n");
		} else if (queryType == StatementType.CREATE_PROPERTY_GRAPH) {
			pgqlResultsPanelContext.getEditor().setText(oldText + PgqlResources.getString("PGQLEditor.GraphCreated") + "\n");
		} else if (queryType == StatementType.DROP_PROPERTY_GRAPH) {
			pgqlResultsPanelContext.getEditor().setText(oldText + PgqlResources.getString("PGQLEditor.GraphDropped") + "\n");
		} else if (queryType == StatementType.CALL) {
			pgqlResultsPanelContext.getEditor().setText(oldText + PgqlResources.getString("PGQLEditor.FunctionExecutedSuccessfully") + "\n");
		}
		
        pgqlResultsPanelContext.getEditor().setEditable(false);
        pgqlResultsPanelContext.getEditor().setCaretPosition(0);
        
    	return pgqlResultsPanelContext.getScriptRunnerPane();
    }
    
    /**
     * Same append pattern as above, with the raw error message and no trailing newline.
     */
    protected Component showErrorOnPanel(String errorMessage) {
        
        pgqlResultsPanelContext.getEditor().setEditable(true);
		String oldText = pgqlResultsPanelContext.getEditor().getText() + "\n\n";

        pgqlResultsPanelContext.getEditor().setText(oldText + errorMessage);
        pgqlResultsPanelContext.getEditor().setEditable(false);
        pgqlResultsPanelContext.getEditor().setCaretPosition(0);

        return pgqlResultsPanelContext.getScriptRunnerPane();
    }
    
	protected void focusTab(int index) {
		pgqlResultsPanelContext.getResultsPane().setSelectedIndex(index);
	}
	
	/**
	 * A null result set is skipped, and a close failure goes to ExceptionHandler instead of being
	 * thrown, so callers' finally blocks continue.
	 */
	protected void closeResultSet(PgqlResultSet rs) {
		try {
			if (null != rs)
				rs.close();
		} catch (PgqlException pe) {
			ExceptionHandler.handleException(pe);
		}
	}
}
