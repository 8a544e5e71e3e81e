/*
 * Runs a script of PGQL statements one at a time on the background task and appends each outcome
 * as text to a single "script output" tab. For each query the executer is given the text and
 * reports its statement type. The query is run by type and rendered by the base-class or SELECT
 * printer. The results pane is put into the split pane if needed, and the shared tab is created or
 * focused. Translation and PGQL errors are appended as text and the script continues. A cancel
 * ends the loop. After each query the result set and statement are closed, and at the end the
 * context records how many queries the script held.
 */
package oracle.dbtools.pgql.tasks;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JSplitPane;

import oracle.dbtools.pgql.PgqlResources;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.ITabCloseListner;
import oracle.javatools.icons.OracleIcons;
import oracle.pg.rdbms.pgql.PgqlResultSet;
import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.StatementType;

public class RunScriptTask<V> extends PgqlRaptorTask<V> {
	/**
	 * Caps the rows printed for each SELECT result.
	 */
	private final static int MAX_ROWS_ON_SELECT = 5000;

	public RunScriptTask(String label, boolean interruptable, IRaptorTaskRunMode mode) {
		super(label, interruptable, mode);
	}

	@Override
	protected V doWork() throws TaskException {
		// The statement is created once before the loop; the finally block below closes it after
		// each query.
		pgqlResultsPanelContext.getExecuter().createStatement();
		
		IRaptorTaskProgressUpdater taskProgressUpdater = getRaptorTaskProgressUpdater();
		for (String query : queries) {
			pgqlResultsPanelContext.getExecuter().setQuery(query);
			// The type comes from the query just given to the executer and decides the branch
			// below.
			StatementType queryType = pgqlResultsPanelContext.getExecuter().getQueryType();
			PgqlResultSet rs = null;
			try {
				// With no progress updater there is no cancel check and no progress message.
				if (taskProgressUpdater != null) {
					taskProgressUpdater.checkCanProceed();
					taskProgressUpdater.getDescriptor().setMessage(PgqlResources.get("EXECUTING") + query);
				}

				// Stays -1 for CALL, whose message does not use a count.
				long updateCount = -1;
				Component tabComponent = null;

				// A null type skips execution and output, though the finally block still runs.
				if (queryType == null) {
					continue;
				}
				switch (queryType) {
				case SELECT:
					rs = pgqlResultsPanelContext.getExecuter().executeSelectQuery();
					// Only a non-null result set is printed into the output editor.
					if (rs != null)
						tabComponent = showQueryResultOnPanel(rs, queryType);
					break;
				case GRAPH_MODIFY:
				case CREATE_PROPERTY_GRAPH:
				case DROP_PROPERTY_GRAPH:
					pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
					updateCount = pgqlResultsPanelContext.getExecuter().getModifyCount();
					tabComponent = showQueryResultOnPanel(updateCount, queryType);
					break;
				case CALL:
					pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
					tabComponent = showQueryResultOnPanel(updateCount, queryType);
					break;
				// Thrown here so the catch below shows it as error text and the script continues
				// with the next query.
				default:
					throw new IllegalArgumentException(PgqlResources.getString("QUERYTYPE_NOT_AVAILABLE"));
				}
				// A second check after execution lets a cancel during the query stop the task
				// before any tab handling.
				if (taskProgressUpdater != null) {
					taskProgressUpdater.checkCanProceed();
				}
				
				List<ITabCloseListner> closeListeners = new ArrayList<ITabCloseListner>();
				closeListeners.add(closeListener);
				
				// The results pane goes to the bottom of the split pane only when no tabs are
				// counted and no script tab is open; if add left the bottom empty, it is set
				// directly.
				if(pgqlResultsPanelContext.getTabCount() == 0 && !pgqlResultsPanelContext.getIsScriptResultTabOpen()) {
					pgqlResultsPanelContext.getSplitPane().add(pgqlResultsPanelContext.getResultsPane(), JSplitPane.BOTTOM);
					if(pgqlResultsPanelContext.getSplitPane().getBottomComponent() == null)
						pgqlResultsPanelContext.getSplitPane().setBottomComponent(pgqlResultsPanelContext.getResultsPane());
				}
				
				String title = PgqlResources.getString("PGQLEditor.ScriptOutput");
				// One output tab is reused. The first result adds it and focuses the last index.
				// Later results find it by index, which works because every output helper returns
				// the same script runner pane.
				if(!pgqlResultsPanelContext.getIsScriptResultTabOpen()) {
					pgqlResultsPanelContext.getResultsPane().addTab(OracleIcons.getIcon("run.png"), title, tabComponent, closeListeners);
					pgqlResultsPanelContext.setIsScriptResultTabOpen(true);
					focusTab(pgqlResultsPanelContext.getResultsPane().getNumberOfTabs()-1);
				}
				else {
					focusTab(pgqlResultsPanelContext.getResultsPane().getPanelIndex(tabComponent));
				}
				pgqlResultsPanelContext.setWasLastQueryStatement(false);
				
			} catch (ExecutionException execException) {
				// A cancel, reported by checkCanProceed, cancels the running query and stops the whole
				// script; later queries are not run.
				pgqlResultsPanelContext.getExecuter().cancelQuery();
				break;
			}
			catch (IllegalArgumentException | PgqlToSqlException | PgqlException exception) {
				// Mirrors the success path, but the tab component comes from the error text.
				Component tabComponent = showErrorOnPanel(exception.toString());
					            
	            List<ITabCloseListner> closeListeners = new ArrayList<ITabCloseListner>();
	            closeListeners.add(closeListener);
	            
	            if(pgqlResultsPanelContext.getTabCount() == 0 && !pgqlResultsPanelContext.getIsScriptResultTabOpen()) {
					pgqlResultsPanelContext.getSplitPane().add(pgqlResultsPanelContext.getResultsPane(), JSplitPane.BOTTOM);
					if(pgqlResultsPanelContext.getSplitPane().getBottomComponent() == null)
						pgqlResultsPanelContext.getSplitPane().setBottomComponent(pgqlResultsPanelContext.getResultsPane());
				}
				
	            String title = PgqlResources.getString("PGQLEditor.ScriptOutput");
				if(!pgqlResultsPanelContext.getIsScriptResultTabOpen()) {
					pgqlResultsPanelContext.getResultsPane().addTab(OracleIcons.getIcon("run.png"), title, tabComponent, closeListeners);
					pgqlResultsPanelContext.setIsScriptResultTabOpen(true);
					focusTab(pgqlResultsPanelContext.getResultsPane().getNumberOfTabs()-1);
				}
				else {
					focusTab(pgqlResultsPanelContext.getResultsPane().getPanelIndex(tabComponent));
				}
				pgqlResultsPanelContext.setWasLastQueryStatement(false);
			}
			finally {
				// Runs for every query, including skipped and failed ones.
				closeResultSet(rs);
				pgqlResultsPanelContext.getExecuter().closeStatement();
			}
		}
		// Records the full script length, even when a cancel broke the loop early.
		pgqlResultsPanelContext.setLastNumberOfQueriesExecuted(queries.length);

		return null;
	}
	
	/**
	 * Prints up to MAX_ROWS_ON_SELECT rows into an in-memory buffer, decodes it with the platform
	 * default charset, and appends it after a blank line. System.out points at the buffer while
	 * printing and is restored before returning.
	 */
	public Component showQueryResultOnPanel(PgqlResultSet rs, StatementType queryType) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream originalOut = System.out;
        PrintStream newOut = new PrintStream(baos);
        System.setOut(newOut);
        rs.print(newOut, MAX_ROWS_ON_SELECT, 0);
        String queryOutputText = baos.toString();
        
        pgqlResultsPanelContext.getEditor().setEditable(true);
		String oldText = pgqlResultsPanelContext.getEditor().getText() + "\n\n";
      
        pgqlResultsPanelContext.getEditor().setText(oldText + queryOutputText);
        pgqlResultsPanelContext.getEditor().setEditable(false);
        pgqlResultsPanelContext.getEditor().setCaretPosition(0);

        System.setOut(originalOut);
		return pgqlResultsPanelContext.getScriptRunnerPane();
   }
}
