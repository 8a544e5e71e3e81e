/*
 * Builds a PGQL worksheet panel on one JDBC connection, with a statements editor in the top half
 * of a vertical split and results shown below it. The constructor gathers the executer, split
 * pane, results tabs, script output pane and both editors into one PgqlResultsPanelContext, which
 * each task created here receives. Run Statement and Run Script both cut text into trimmed,
 * non-blank statements at each ';', build a task for them and call its run method; when there is
 * nothing to run, no task is made. The column model listener methods do nothing.
 */
package oracle.dbtools.pgql.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import oracle.dbtools.pgql.PgqlResources;
import oracle.dbtools.pgql.commands.PgqlScriptRunnerPanel;
import oracle.dbtools.pgql.editor.insight.PgqlInsightPlugin;
import oracle.dbtools.pgql.tasks.PgqlRaptorTask;
import oracle.dbtools.pgql.tasks.RunScriptTask;
import oracle.dbtools.pgql.tasks.RunStatementTask;
import oracle.dbtools.pgql.utils.PgqlQueryExecuter;
import oracle.dbtools.pgql.utils.PgqlResultsPanelContext;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.editor.WorksheetTabbedPane;
import oracle.javatools.editor.BasicEditorPane;

/**
 * The PGQL worksheet on one database connection: a statements editor above the results, and a
 * toolbar to run the statement at the caret or selection (Ctrl+Enter) or the whole script (F5).
 * Statements are separated by ';'.
 */
public class PGQLEditor extends JPanel implements TableColumnModelListener {
    private static final long serialVersionUID = 1L;
    private final PgqlResultsPanelContext pgqlResultsPanelContext;

    public PGQLEditor(Connection connection) {
        super(new BorderLayout());
        BasicEditorPane statementsEditor = new BasicEditorPane();
        // The bottom half starts as null; the tests expect it to hold the results pane after a run
        // and to go back to null once every result tab is closed.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(statementsEditor), null);
        // A weight of 0.5 gives each half an equal share of any extra height.
        splitPane.setResizeWeight(0.5);
        WorksheetContext worksheetContext = new WorksheetContext();
        // The same WorksheetContext goes to this pane and to the results context built next.
        PgqlScriptRunnerPanel scriptRunnerPane =
                new PgqlScriptRunnerPanel(PgqlResources.getString("PGQLEditor.ScriptOutput"), worksheetContext);
        // setEditor gets the Script Output text pane, not the statements editor; this is where the
        // tests read statement messages and printed rows.
        pgqlResultsPanelContext = new PgqlResultsPanelContext()
                .setExecuter(new PgqlQueryExecuter(connection))
                .setSplitPane(splitPane)
                .setResultsPane(new WorksheetTabbedPane())
                .setWorksheetContext(worksheetContext)
                .setScriptRunnerPane(scriptRunnerPane)
                .setEditor(scriptRunnerPane.getTextPane())
                .setStatementsEditor(statementsEditor);
        // Keyword completion acts on the statements editor only.
        new PgqlInsightPlugin().install(statementsEditor);

        // One Action instance serves both the toolbar button and the key binding, so both run the
        // same code; its bundle string is the button text.
        Action runStatement = new AbstractAction(PgqlResources.getString("PGQLEditor.RunStatement")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event) {
                runStatement();
            }
        };
        Action runScript = new AbstractAction(PgqlResources.getString("PGQLEditor.RunScript")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event) {
                runScript();
            }
        };
        JToolBar toolBar = new JToolBar();
        // Not floatable, so the toolbar cannot be dragged out of its place above the split pane.
        toolBar.setFloatable(false);
        toolBar.add(runStatement);
        toolBar.add(runScript);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work while focus is anywhere inside
        // this panel, such as in the statements editor; each key maps to a name that the action
        // map below binds to an Action.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "runStatement");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "runScript");
        getActionMap().put("runStatement", runStatement);
        getActionMap().put("runScript", runScript);
        add(toolBar, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Tests reach the editors, results pane, split pane and executer through this shared context.
     */
    public PgqlResultsPanelContext getPgqlResultsPanelContext() {
        return pgqlResultsPanelContext;
    }

    /**
     * Runs the statements in the selection or, with no selection, the one statement at the caret.
     */
    public void runStatement() {
        // A null task means the selection or caret held no statement, so nothing runs and no tab
        // changes.
        PgqlRaptorTask<Void> task = createRunStatementTask();
        if (task != null) {
            task.run();
        }
    }

    public void runScript() {
        PgqlRaptorTask<Void> task = createRunScriptTask();
        if (task != null) {
            task.run();
        }
    }

    /**
     * The task for Run Statement, or null when there is no statement to run.
     */
    public PgqlRaptorTask<Void> createRunStatementTask() {
        BasicEditorPane statementsEditor = pgqlResultsPanelContext.getStatementsEditor();
        String selection = statementsEditor.getSelectedText();
        String[] queries;
        // A selection of only whitespace counts as no selection and falls through to the caret.
        if (selection != null && !selection.trim().isEmpty()) {
            queries = splitStatements(selection);
        } else {
            String text = statementsEditor.getText();
            int caret = statementsEditor.getCaretPosition();
            // The statement at the caret lies between the last ';' before it and the next ';' at
            // or after it; for "a;b;c" with the caret at 2, start is 2 and end is 3, giving "b". A
            // caret right before a ';' belongs to the statement ending there, and with no ';'
            // before it, start is 0.
            int start = text.lastIndexOf(';', caret - 1) + 1;
            int end = text.indexOf(';', caret);
            // With no ';' after the caret, the statement runs to the end of the text.
            String statement = text.substring(start, end < 0 ? text.length() : end);
            // For "a;\n" with the caret at 3, the slice is "\n" and start is 2; the previous
            // statement runs from the ';' before index 1 (none, so 0) up to start - 1, giving "a".
            // When the text begins with ';', start is 1 and the slice is empty, so nothing runs.
            if (statement.trim().isEmpty() && start > 0) {
                // A caret in the blank after a statement's ';' runs that statement.
                statement = text.substring(text.lastIndexOf(';', start - 2) + 1, start - 1);
            }
            // Splitting the one statement only trims it and drops it when blank, so this yields
            // zero or one query.
            queries = splitStatements(statement);
        }
        if (queries.length == 0) {
            return null;
        }
        // Only the statement task is given this editor; the script task below is not.
        return new RunStatementTask<Void>(PgqlResources.getString("PGQLEditor.RunStatement"), true, null)
                .setPgqlEditor(this)
                .setQueries(queries)
                .setPgqlResultsPanelContext(pgqlResultsPanelContext);
    }

    /**
     * The task for Run Script, or null when the editor holds no statement.
     */
    public PgqlRaptorTask<Void> createRunScriptTask() {
        // Run Script ignores both the selection and the caret and takes the whole editor text.
        String[] queries = splitStatements(pgqlResultsPanelContext.getStatementsEditor().getText());
        if (queries.length == 0) {
            return null;
        }
        return new RunScriptTask<Void>(PgqlResources.getString("PGQLEditor.RunScript"), true, null)
                .setQueries(queries)
                .setPgqlResultsPanelContext(pgqlResultsPanelContext);
    }

    /**
     * The statements of the text, separated by ';', trimmed, with the blank ones dropped.
     */
    private static String[] splitStatements(String text) {
        List<String> statements = new ArrayList<String>();
        // Every ';' separates, wherever it stands; String.split drops trailing empty pieces, and
        // the check drops the rest, so "a; ;b;" gives "a" and "b".
        for (String statement : text.split(";")) {
            if (!statement.trim().isEmpty()) {
                statements.add(statement.trim());
            }
        }
        return statements.toArray(new String[0]);
    }

    /**
     * All five column model callbacks accept the event and do nothing.
     */
    public void columnAdded(TableColumnModelEvent event) {
    }

    public void columnRemoved(TableColumnModelEvent event) {
    }

    public void columnMoved(TableColumnModelEvent event) {
    }

    public void columnMarginChanged(ChangeEvent event) {
    }

    public void columnSelectionChanged(ListSelectionEvent event) {
    }
}
