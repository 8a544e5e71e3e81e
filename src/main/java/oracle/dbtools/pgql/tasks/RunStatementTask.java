/*
 * Runs the task's PGQL statements through the results-panel context's executer and shows each
 * outcome as a tab in that context's results pane. SELECT results become a scrollable table, other
 * statements report to one shared Script Output tab, and caught errors become a text tab with a
 * problem icon. doWork runs several statements in order, each adding or focusing its own tab, but
 * a single statement replaces the previous run's last tab when that run was also a single
 * statement that left a query or error tab. The context holds the state shared between runs: the
 * tab count used to number titles, whether Script Output is open, whether the last tab came from a
 * query, and how many statements the last run executed. Each branch that adds or removes a tab
 * updates these alongside it.
 */
package oracle.dbtools.pgql.tasks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.pgql.PgqlResources;
import oracle.dbtools.pgql.commands.PgqlScriptRunnerPanel;
import oracle.dbtools.pgql.editor.PGQLEditor;
import oracle.dbtools.pgql.utils.PgqlResultSetUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.ITabCloseListner;
import oracle.dbtools.raptor.controls.grid.ColumnAutoSizer;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;
import oracle.pg.rdbms.pgql.PgqlResultSet;
import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.StatementType;

/**
 * Generic in V only to fit its base task; every return in doWork yields null.
 */
public class RunStatementTask<V> extends PgqlRaptorTask<V>  {
    /**
     * Registered as a column model listener on each SELECT result table; null until setPgqlEditor
     * is called.
     */
    private PGQLEditor pgqlEditor = null;


    /**
     * Passes title, interruptibility and run mode straight to the base task; the editor is set
     * separately through the chained setter.
     */
    public RunStatementTask(String taskTitle, boolean interruptable, IRaptorTaskRunMode runMode) {
        super(taskTitle, interruptable, runMode);
    }

    public PGQLEditor getPgqlEditor() {
        return pgqlEditor;
    }

    /**
     * Returns this so the call can be chained onto construction, e.g. new
     * RunStatementTask<>(title, true, mode).setPgqlEditor(editor).
     */
    public RunStatementTask<V> setPgqlEditor(PGQLEditor pgqlEditor) {
        this.pgqlEditor = pgqlEditor;
        return this;
    }
    
    /**
     * Any statement count other than one, including zero, takes the loop path; exactly one takes
     * the replace-previous-tab path. With zero statements the loop body never runs and the
     * last-run count is recorded as 0.
     */
    @Override protected V doWork() throws TaskException {
        
        // Created once before either path; both paths call closeStatement in their finally blocks.
        pgqlResultsPanelContext.getExecuter().createStatement();

        /**
         * Multiple queries are executed one after another; SELECT results get their own tab,
         * all other statements report to the Script Output tab.
         * */
        if (queries.length != 1) {
            // Each query runs and is shown on its own, so a caught error only adds an error tab
            // and the loop goes on; only an ExecutionException stops the remaining queries.
            for (String query : queries) {
                
				// Initialize result set
                long updateCount = -1;
				// Declared outside the try so the finally block can close it; stays null for every
				// statement type except SELECT.
				PgqlResultSet resultSet = null;

                Component resultPane = null;

                pgqlResultsPanelContext.getExecuter().setQuery(query);

                StatementType queryType = pgqlResultsPanelContext.getExecuter().getQueryType();
                IRaptorTaskProgressUpdater taskProgressUpdater = getRaptorTaskProgressUpdater();
                try {
                    // The updater may be absent, so the cancel check and the progress message run
                    // only when one exists; the message is the localized prefix followed by the
                    // raw query text.
                    if (taskProgressUpdater != null) {
                        taskProgressUpdater.checkCanProceed();
                        taskProgressUpdater.getDescriptor().setMessage(PgqlResources.get("EXECUTING") + query);
                    }
                    // An unclassified query is skipped with no tab added; the continue still
                    // passes through finally, which closes the null result set and the statement.
                    if (queryType == null) {
                        continue;
                    }
                    switch (queryType) {
                        case SELECT:
                            resultSet = pgqlResultsPanelContext.getExecuter().executeSelectQuery();
                            // Unlike the single-query path, a null result set raises no error
                            // here; resultPane just stays null.
                            if (resultSet != null) {
                                resultPane = showResultSetOnTable(resultSet);
                            }
                            break;
                        // GRAPH_MODIFY, CREATE_PROPERTY_GRAPH, DROP_PROPERTY_GRAPH and CALL all
                        // take the same steps: execute, read the modify count, and build the
                        // output panel from it.
                        case GRAPH_MODIFY:
                            pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
                            updateCount = pgqlResultsPanelContext.getExecuter().getModifyCount();
                            resultPane = showQueryResultOnPanel(updateCount, queryType);
                            break;
                        case CREATE_PROPERTY_GRAPH:
                            pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
                            updateCount = pgqlResultsPanelContext.getExecuter().getModifyCount();
                            resultPane = showQueryResultOnPanel(updateCount, queryType);
                            break;
                        case DROP_PROPERTY_GRAPH:
                        case CALL:
                            pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
                            updateCount = pgqlResultsPanelContext.getExecuter().getModifyCount();
                            resultPane = showQueryResultOnPanel(updateCount, queryType);
                            break;
                        // Any other type throws, and the catch below turns it into an error tab,
                        // so an unsupported statement does not end the script.
                        default:
                            throw new IllegalArgumentException(PgqlResources.getString("QUERYTYPE_NOT_AVAILABLE"));
                    }
                    // A second check after execution, made before any tab is changed.
                    if (taskProgressUpdater != null) {
                        taskProgressUpdater.checkCanProceed();
                    }

                    List<ITabCloseListner> closeListeners = new ArrayList<ITabCloseListner>();
                    closeListeners.add(closeListener);

                    // Only when no tab has been counted is the results pane placed at the bottom
                    // of the split pane, with setBottomComponent as a second attempt if the bottom
                    // is still empty.
                    if (pgqlResultsPanelContext.getTabCount() == 0) {
                        pgqlResultsPanelContext.getSplitPane().add(pgqlResultsPanelContext.getResultsPane(), JSplitPane.BOTTOM);
                        if (pgqlResultsPanelContext.getSplitPane().getBottomComponent() == null) {
                            pgqlResultsPanelContext.getSplitPane()
                                    .setBottomComponent(pgqlResultsPanelContext.getResultsPane());
                        }
                    }

                    String tabTitle = PgqlResources.getString("PGQLEditor.ScriptOutput");

                    if (queryType == StatementType.SELECT) {
                        String queryTabTitle = PgqlResources.getString("PGQLEditor.QueryResult");
                        // Titles are numbered by the count before it is raised: with count 0 the
                        // tab gets the plain QueryResult title, then the title plus " 1", " 2" as
                        // the count grows.
                        if (pgqlResultsPanelContext.getTabCount() > 0) {
                            queryTabTitle += " " + pgqlResultsPanelContext.getTabCount();
                        }
                        // The count is raised only for query and error tabs, never for Script
                        // Output, so Script Output does not shift the numbering.
                        pgqlResultsPanelContext.setTabCount(pgqlResultsPanelContext.getTabCount() + 1);
                        pgqlResultsPanelContext.getResultsPane().addTab(
                                OracleIcons.getIcon("run.png"),
                                queryTabTitle, resultPane, closeListeners);

                        // The tab was just appended, so the last index is the new tab.
                        focusTab(pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() - 1);
                        // Marks the last tab as query output, which the single-query path checks
                        // before replacing a tab.
                        pgqlResultsPanelContext.setWasLastQueryStatement(true);
                    } else {
                        // Non-SELECT output shares one Script Output tab, added only the first
                        // time; the open flag keeps later statements from adding another.
                        if (!pgqlResultsPanelContext.getIsScriptResultTabOpen()) {
                            pgqlResultsPanelContext.getResultsPane()
                                    .addTab(OracleIcons.getIcon("run.png"),
                                            tabTitle, resultPane, closeListeners);
                            pgqlResultsPanelContext.setIsScriptResultTabOpen(true);
                            focusTab(pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() - 1);
                        } else {
                            //address the pass results to Script Output
                            int tabPosition = pgqlResultsPanelContext.getResultsPane().getPanelIndex(resultPane);
                            // With Script Output already open, the index of this statement's pane
                            // within the results pane is looked up and focused instead of adding a
                            // tab.
                            focusTab(tabPosition);

                        }
                        // Cleared so a following single SELECT adds a new tab rather than
                        // replacing the Script Output tab.
                        pgqlResultsPanelContext.setWasLastQueryStatement(false);
                    }
                } catch (ExecutionException ex) {
                    // Cancels the running query and leaves the loop, so later queries do not run;
                    // the finally block still closes the result set and statement before the break
                    // takes effect.
                    pgqlResultsPanelContext.getExecuter().cancelQuery();
                    break;
                } catch (IllegalArgumentException | PgqlToSqlException | PgqlException exception) {
                    // Caught errors, including the unsupported-type IllegalArgumentException,
                    // become a text tab whose numbering follows the same count as SELECT tabs.
                    resultPane = showErrorOnTab(exception.toString());

                    List<ITabCloseListner> closeListeners = new ArrayList<ITabCloseListner>();
                    closeListeners.add(closeListener);

                    if (pgqlResultsPanelContext.getTabCount() == 0) {
                        pgqlResultsPanelContext.getSplitPane().add(pgqlResultsPanelContext.getResultsPane(), JSplitPane.BOTTOM);
                        if (pgqlResultsPanelContext.getSplitPane().getBottomComponent() == null) {
                            pgqlResultsPanelContext.getSplitPane()
                                    .setBottomComponent(pgqlResultsPanelContext.getResultsPane());
                        }
                    }

                    String tabTitle = "";
                    if (pgqlResultsPanelContext.getTabCount() > 0) {
                        tabTitle += " " + pgqlResultsPanelContext.getTabCount();
                    }

                    pgqlResultsPanelContext.setTabCount(pgqlResultsPanelContext.getTabCount() + 1);

                    // The numeric suffix is built first and the QueryResult title prefixed
                    // afterward, giving the same titles as the SELECT branch.
                    tabTitle = PgqlResources.getString("PGQLEditor.QueryResult") + tabTitle;


                    // The problem icon marks error tabs apart from result tabs, which use run.png.
                    pgqlResultsPanelContext.getResultsPane().addTab(_problemIcon, tabTitle, resultPane, closeListeners);
                    focusTab(pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() - 1);
                    // An error tab counts as query output, so a following single statement will
                    // replace it.
                    pgqlResultsPanelContext.setWasLastQueryStatement(true);
                } finally {
                    closeResultSet(resultSet);
                    pgqlResultsPanelContext.getExecuter().closeStatement();
                }
            }
            // Recorded even when a cancellation broke the loop; any value other than 1 keeps the
            // next single statement from replacing a tab.
            pgqlResultsPanelContext.setLastNumberOfQueriesExecuted(queries.length);
            return null;
        }

        String queryToExecute = queries[0];
        // Stays -1 unless a branch reads the modify count.
        long updateCount = -1;
        Component resultPane = null;

        // Index of the last tab, replaced when the previous run was a single query with a result tab.
        // Captured before execution, so it indexes the last tab as it stood before this run; the
        // removal below relies on it still pointing at the previous run's result tab.
        int tabToRemove = pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() - 1;

        // Initialize result set
        PgqlResultSet resultSet = null;

        pgqlResultsPanelContext.getExecuter().setQuery(queryToExecute);

        StatementType queryType = pgqlResultsPanelContext.getExecuter().getQueryType();
        IRaptorTaskProgressUpdater taskProgressUpdater = getRaptorTaskProgressUpdater();
        try {
            if (taskProgressUpdater != null) {
                taskProgressUpdater.checkCanProceed();
                taskProgressUpdater.getDescriptor().setMessage(PgqlResources.get("EXECUTING") + queryToExecute);
            }
            // Returning here skips setLastNumberOfQueriesExecuted(1), so the previous run's count
            // and flags stay as they were; finally still closes the statement.
            if (queryType == null) {
                return null;
            }
            switch (queryType) {
                case SELECT:
                    resultSet = pgqlResultsPanelContext.getExecuter().executeSelectQuery();

                    // Unlike the loop path, a missing result set becomes a PgqlException, which
                    // the catch below shows as an error tab.
                    if (resultSet != null) {
                        resultPane = showResultSetOnTable(resultSet);
                    } else {
                        throw new PgqlException("Unable to load table of results. Please validate your query or try again later.");
                    }
                    break;
                case CREATE_PROPERTY_GRAPH:
                    pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
                    updateCount = pgqlResultsPanelContext.getExecuter().getModifyCount();
                    resultPane = showQueryResultOnPanel(updateCount, queryType);
                    break;
                case GRAPH_MODIFY:
                    pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
                    updateCount = pgqlResultsPanelContext.getExecuter().getModifyCount();
                    resultPane = showQueryResultOnPanel(updateCount, queryType);
                    break;
                case DROP_PROPERTY_GRAPH:
                    pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
                    updateCount = pgqlResultsPanelContext.getExecuter().getModifyCount();
                    resultPane = showQueryResultOnPanel(updateCount, queryType);
                    break;
                // CALL skips getModifyCount, so showQueryResultOnPanel receives the initial -1.
                case CALL:
                    pgqlResultsPanelContext.getExecuter().executeNonSelectQuery();
                    resultPane = showQueryResultOnPanel(updateCount, queryType);
                    break;
                default:
                    throw new IllegalArgumentException(PgqlResources.getString("QUERYTYPE_NOT_AVAILABLE"));
            }
            if (taskProgressUpdater != null) {
                taskProgressUpdater.checkCanProceed();
            }

            List<ITabCloseListner> closeListeners = new ArrayList<ITabCloseListner>();
            closeListeners.add(closeListener);

            // Uses the count before any replacement below; the second check in the SELECT branch
            // covers the count dropping to zero after a removal.
            if (pgqlResultsPanelContext.getTabCount() == 0) {
                pgqlResultsPanelContext.getSplitPane().add(pgqlResultsPanelContext.getResultsPane(), JSplitPane.BOTTOM);
                if (pgqlResultsPanelContext.getSplitPane().getBottomComponent() == null) {
                    pgqlResultsPanelContext.getSplitPane()
                            .setBottomComponent(pgqlResultsPanelContext.getResultsPane());
                }
            }

            String tabTitle = PgqlResources.getString("PGQLEditor.ScriptOutput");

            if (queryType == StatementType.SELECT) {
                // Replace the previous result tab when the last run executed a single query that left one
                if (pgqlResultsPanelContext.getLastNumberOfQueriesExecuted() == 1 && pgqlResultsPanelContext.getWasLastQueryStatement()
                        && pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() > 0) {
                    // Worked example: a previous single SELECT left count 1 and one tab; the count
                    // drops to 0, that tab is removed, the new title gets no number, and the count
                    // returns to 1, so repeated single SELECTs keep reusing the unnumbered title.
                    pgqlResultsPanelContext.setTabCount(pgqlResultsPanelContext.getTabCount() - 1);
                    DefaultCustomTabPage closingTab = (DefaultCustomTabPage) pgqlResultsPanelContext.getResultsPane().getTabModel().get(tabToRemove);
                    pgqlResultsPanelContext.getResultsPane().removeTab(closingTab);
                }

                String queryTabTitle = PgqlResources.getString("PGQLEditor.QueryResult");
                if (pgqlResultsPanelContext.getTabCount() > 0) {
                    queryTabTitle += " " + pgqlResultsPanelContext.getTabCount();
                }

                if (pgqlResultsPanelContext.getTabCount() == 0) {
                    pgqlResultsPanelContext.getSplitPane().add(pgqlResultsPanelContext.getResultsPane(), JSplitPane.BOTTOM);
                    if (pgqlResultsPanelContext.getSplitPane().getBottomComponent() == null) {
                        pgqlResultsPanelContext.getSplitPane()
                                .setBottomComponent(pgqlResultsPanelContext.getResultsPane());
                    }
                }

                // Raised after the title is built, so the title carries the count from before this
                // tab.
                pgqlResultsPanelContext.setTabCount(pgqlResultsPanelContext.getTabCount() + 1);

                pgqlResultsPanelContext.getResultsPane().addTab(OracleIcons.getIcon("run.png"),
                        queryTabTitle, resultPane, closeListeners);
                focusTab(pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() - 1);
                pgqlResultsPanelContext.setWasLastQueryStatement(true);
            } else {
                // Same Script Output handling as in the loop path.
                if (!pgqlResultsPanelContext.getIsScriptResultTabOpen()) {
                    pgqlResultsPanelContext.getResultsPane().addTab(OracleIcons.getIcon("run.png"),
                            tabTitle, resultPane, closeListeners);
                    pgqlResultsPanelContext.setIsScriptResultTabOpen(true);
                    focusTab(pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() - 1);
                } else {
                    //address the pass results to Script Output
                    int tabPosition = pgqlResultsPanelContext.getResultsPane().getPanelIndex(resultPane);
                    focusTab(tabPosition);
                }
                pgqlResultsPanelContext.setWasLastQueryStatement(false);
            }
        } catch (ExecutionException ex) {
            // Cancellation adds and removes no tab and leaves the flags as they were, though the
            // last-run count below is still set to 1.
            pgqlResultsPanelContext.getExecuter().cancelQuery();
        } catch (IllegalArgumentException | PgqlToSqlException | PgqlException exception) {
            // An error replaces the previous single-run query or error tab with the same removal
            // as the SELECT branch before its own error tab is added.
            if (pgqlResultsPanelContext.getLastNumberOfQueriesExecuted() == 1 && pgqlResultsPanelContext.getWasLastQueryStatement()
                    && pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() > 0) {
                pgqlResultsPanelContext.setTabCount(pgqlResultsPanelContext.getTabCount() - 1);
                DefaultCustomTabPage closingTab = (DefaultCustomTabPage) pgqlResultsPanelContext.getResultsPane().getTabModel().get(tabToRemove);
                pgqlResultsPanelContext.getResultsPane().removeTab(closingTab);
            }

            resultPane = showErrorOnTab(exception.toString());


            List<ITabCloseListner> closeListeners = new ArrayList<ITabCloseListner>();
            closeListeners.add(closeListener);

            if (pgqlResultsPanelContext.getTabCount() == 0) {
                pgqlResultsPanelContext.getSplitPane().add(pgqlResultsPanelContext.getResultsPane(), JSplitPane.BOTTOM);
                if (pgqlResultsPanelContext.getSplitPane().getBottomComponent() == null) {
                    pgqlResultsPanelContext.getSplitPane()
                            .setBottomComponent(pgqlResultsPanelContext.getResultsPane());
                }
            }

            String tabTitle = "";
            if (pgqlResultsPanelContext.getTabCount() > 0) {
                tabTitle += " " + pgqlResultsPanelContext.getTabCount();
            }

            pgqlResultsPanelContext.setTabCount(pgqlResultsPanelContext.getTabCount() + 1);

            tabTitle = PgqlResources.getString("PGQLEditor.QueryResult") + tabTitle;


            pgqlResultsPanelContext.getResultsPane().addTab(_problemIcon, tabTitle, resultPane, closeListeners);
            focusTab(pgqlResultsPanelContext.getResultsPane().getNumberOfTabs() - 1);
            // As in the loop path, the error tab marks the last tab as query output, so the next
            // single run replaces it.
            pgqlResultsPanelContext.setWasLastQueryStatement(true);
        } finally {
            // Runs on success, error and cancellation; resultSet is null unless the SELECT branch
            // got one.
            closeResultSet(resultSet);
            pgqlResultsPanelContext.getExecuter().closeStatement();
        }

        // Set only after the try block, including after cancellation, so the next single run will
        // replace this run's last tab if it is a result tab.
        pgqlResultsPanelContext.setLastNumberOfQueriesExecuted(1);
        return null;
    }
    
    /**
     * Converts the result set into a DefaultTableModel, puts it in a ResultSetTable with the
     * column selector on, wraps that in a scroll pane with a row header, and fits column widths.
     */
    private Component showResultSetOnTable(PgqlResultSet resultSet) {
        DefaultTableModel model = PgqlResultSetUtils.resultSetToTableModel(resultSet);

        ResultSetTable table = new ResultSetTable(PgqlResources.get("PGQLEditor.QueryResult"));
        table.setColumnSelectorAvailable(true);
        table.setModel(model);

        // The vertical scrollbar is always shown; the horizontal one appears only when the columns
        // overflow the width.
        JScrollPane resultScroller =
                new JScrollPane(table,
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Column model changes are reported to the editor set through setPgqlEditor, so that
        // editor should be set before a SELECT runs.
        table.getColumnModel().addColumnModelListener(pgqlEditor);


        // The table's row header goes in its own viewport set as the scroll pane's row header, so
        // it scrolls vertically with the rows but stays fixed when scrolling sideways.
        JViewport vp = new JViewport();
        JTable rowHeader = table.getRowHeader();
        vp.setView(rowHeader);
        // The header viewport's preferred size is taken from the row header's maximum size.
        Dimension d = rowHeader.getMaximumSize();
        vp.setPreferredSize(d);
        resultScroller.setRowHeader(vp);
        resultScroller.setViewportView(table);
        // Columns are fitted only after the model is set and the table is in the scroll pane.
        ColumnAutoSizer.autoResizeTable(table, ColumnAutoSizer.AUTO_FIT_OPTIMUM);


        return resultScroller;
    }

    /**
     * Builds a read-only text panel with the error text, using the worksheet context held by the
     * results-panel context.
     */
    private Component showErrorOnTab(String errorMessage) {
        String title = PgqlResources.getString("PGQLEditor.QueryResult");
        PgqlScriptRunnerPanel errorPanel = new PgqlScriptRunnerPanel(title, pgqlResultsPanelContext.getWorksheetContext());
        BasicEditorPane pane = errorPanel.getTextPane();
        // Editing is turned on only around setText and then off again; the caret is moved to the
        // start so the top of the message is shown.
        pane.setEditable(true);
        pane.setText(errorMessage);
        pane.setEditable(false);
        pane.setCaretPosition(0);
        // Disabled so the text cannot be interacted with, with the disabled text colour set to
        // black so the message is not drawn dimmed.
        pane.setEnabled(false);
        pane.setDisabledTextColor(Color.BLACK);

        return errorPanel;
    }



}
