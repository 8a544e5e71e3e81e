/*
 * Mutable holder for the executer and UI components of one PGQL results view, plus a few counters
 * and flags that describe the last run. Every setter returns this, so a caller can build the
 * context in one chained expression. No logic lives here: values are stored and read back
 * unchanged, and any rules about them belong to the code that sets them.
 */
package oracle.dbtools.pgql.utils;

import javax.swing.JSplitPane;

import oracle.dbtools.pgql.commands.PgqlScriptRunnerPanel;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.editor.WorksheetTabbedPane;
import oracle.javatools.editor.BasicEditorPane;

public class PgqlResultsPanelContext {
    /*
    parts required for running pgql
     */

    private PgqlQueryExecuter executer = null;
    /**
     * Null until a setter supplies it, like the other component fields; getters can therefore
     * return null before setup.
     */
    private JSplitPane splitPane = null;
    private WorksheetTabbedPane resultsPane = null;
    private WorksheetContext worksheetContext;
    private PgqlScriptRunnerPanel scriptRunnerPane = null;
    private BasicEditorPane editor = null;
    private BasicEditorPane statementsEditor;
    /**
     * Starts false. It is a boxed Boolean, so the setter accepts null, and unboxing a null value
     * would throw.
     */
    private Boolean isScriptResultTabOpen = false;
    /**
     * Starts at 0 and changes only through setTabCount.
     */
    private Integer tabCount = 0;
    /**
     * Starts at -1, which differs from any count of executed queries, since such a count is never
     * negative.
     */
    private Integer lastNumberOfQueriesExecuted = -1;
    /**
     * Starts false and changes only through its setter.
     */
    private Boolean wasLastQueryStatement = false;

    public PgqlQueryExecuter getExecuter() {
        return executer;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public PgqlResultsPanelContext setExecuter(PgqlQueryExecuter executer) {
        this.executer = executer;
        return this;
    }

    public JSplitPane getSplitPane() {
        return splitPane;
    }

    public PgqlResultsPanelContext setSplitPane(JSplitPane splitPane) {
        this.splitPane = splitPane;
        return this;
    }

    public WorksheetTabbedPane getResultsPane() {
        return resultsPane;
    }

    public PgqlResultsPanelContext setResultsPane(WorksheetTabbedPane resultsPane) {
        this.resultsPane = resultsPane;
        return this;
    }

    public WorksheetContext getWorksheetContext() {
        return worksheetContext;
    }

    public PgqlResultsPanelContext setWorksheetContext(WorksheetContext worksheetContext) {
        this.worksheetContext = worksheetContext;
        return this;
    }

    public PgqlScriptRunnerPanel getScriptRunnerPane() {
        return scriptRunnerPane;
    }

    public PgqlResultsPanelContext setScriptRunnerPane(PgqlScriptRunnerPanel scriptRunnerPane) {
        this.scriptRunnerPane = scriptRunnerPane;
        return this;
    }

    public BasicEditorPane getEditor() {
        return editor;
    }

    public PgqlResultsPanelContext setEditor(BasicEditorPane editor) {
        this.editor = editor;
        return this;
    }

    public BasicEditorPane getStatementsEditor() {
        return statementsEditor;
    }

    public PgqlResultsPanelContext setStatementsEditor(BasicEditorPane statementsEditor) {
        this.statementsEditor = statementsEditor;
        return this;
    }

    public Boolean getIsScriptResultTabOpen() {
        return isScriptResultTabOpen;
    }

    public PgqlResultsPanelContext setIsScriptResultTabOpen(Boolean isScriptResultTabOpen) {
        this.isScriptResultTabOpen = isScriptResultTabOpen;
        return this;
    }

    public Integer getTabCount() {
        return tabCount;
    }

    public PgqlResultsPanelContext setTabCount(Integer tabCount) {
        this.tabCount = tabCount;
        return this;
    }

    public Integer getLastNumberOfQueriesExecuted() {
        return lastNumberOfQueriesExecuted;
    }

    public PgqlResultsPanelContext setLastNumberOfQueriesExecuted(Integer lastNumberOfQueriesExecuted) {
        this.lastNumberOfQueriesExecuted = lastNumberOfQueriesExecuted;
        return this;
    }

    public Boolean getWasLastQueryStatement() {
        return wasLastQueryStatement;
    }

    public PgqlResultsPanelContext setWasLastQueryStatement(Boolean wasLastQueryStatement) {
        this.wasLastQueryStatement = wasLastQueryStatement;
        return this;
    }
}
