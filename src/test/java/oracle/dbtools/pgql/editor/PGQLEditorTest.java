/*
 * Runs the worksheet against a fresh in-memory H2 database per test, holding three person rows
 * (Amy 30, Bob 40, Cal 40) and two knows edges (Amy to Bob, Bob to Cal) behind a property graph
 * named social. Each test drives a PGQLEditor on that connection through its shared results
 * context, then checks result tab titles, table models, Script Output text, and row counts read
 * back with plain SQL. Helpers set the editor text with the caret at 0 and run, list tab titles,
 * read a tab's table model and read the Script Output pane.
 */
package oracle.dbtools.pgql.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.dbtools.pgql.tasks.PgqlRaptorTask;
import oracle.dbtools.pgql.utils.PgqlQueryExecuter;
import oracle.dbtools.pgql.utils.PgqlResultSetUtils;
import oracle.dbtools.pgql.utils.PgqlResultsPanelContext;
import oracle.dbtools.worksheet.editor.WorksheetTabbedPane;
import oracle.javatools.editor.BasicEditorPane;
import oracle.pg.rdbms.pgql.PgqlResultSet;

/**
 * The worksheet's jobs on an in-memory database holding a small social graph.
 */
public class PGQLEditorTest {
    /**
     * Over the test data this yields two rows, Amy with friend Bob and Bob with friend Cal, in two
     * projected columns.
     */
    private static final String FRIENDS =
            "SELECT p.name, f.name AS friend FROM MATCH (p:person)-[:knows]->(f:person) ON social ORDER BY p.name";
    /**
     * Gives each test its own database name, so no test sees rows left by another.
     */
    private static int databases;
    private Connection connection;
    private PGQLEditor editor;
    private PgqlResultsPanelContext context;

    @Before
    public void setUp() throws Exception {
        // With the counter the URLs run jdbc:h2:mem:worksheet0, worksheet1 and so on; tearDown
        // closes the connection.
        connection = DriverManager.getConnection("jdbc:h2:mem:worksheet" + databases++);
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(20), age INT)");
            statement.execute("CREATE TABLE knows (id INT PRIMARY KEY, src INT REFERENCES person(id), "
                    + "dst INT REFERENCES person(id))");
            statement.execute("INSERT INTO person VALUES (1, 'Amy', 30), (2, 'Bob', 40), (3, 'Cal', 40)");
            statement.execute("INSERT INTO knows VALUES (1, 1, 2), (2, 2, 3)");
        }
        editor = new PGQLEditor(connection);
        context = editor.getPgqlResultsPanelContext();
        PgqlQueryExecuter executer = context.getExecuter();
        // The graph is created through the executer directly, not the editor, so each test starts
        // with no result tabs.
        executer.setQuery("CREATE PROPERTY GRAPH social VERTEX TABLES (person PROPERTIES ARE ALL COLUMNS) "
                + "EDGE TABLES (knows SOURCE KEY (src) REFERENCES person DESTINATION KEY (dst) REFERENCES person "
                + "NO PROPERTIES)");
        executer.executeNonSelectQuery();
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
    }

    private void runStatement(String text) {
        context.getStatementsEditor().setText(text);
        // With the caret at 0 the first statement up to the first ';' runs; text with no ';' runs
        // whole.
        context.getStatementsEditor().setCaretPosition(0);
        editor.runStatement();
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<String>();
        for (int tab = 0; tab < context.getResultsPane().getNumberOfTabs(); tab++) {
            titles.add(context.getResultsPane().getTitleAt(tab));
        }
        return titles;
    }

    private TableModel table(int tab) {
        // Query result tabs hold a scroll pane whose view is the JTable; called on a Script Output
        // tab, this cast fails.
        JScrollPane scroller = (JScrollPane) context.getResultsPane().getComponentAt(tab);
        return ((JTable) scroller.getViewport().getView()).getModel();
    }

    private String scriptOutput() {
        return context.getEditor().getText();
    }

    /**
     * Reads the first column of the first row, which suits a single-row COUNT(*) query.
     */
    private int count(String sql) throws Exception {
        try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            rows.next();
            return rows.getInt(1);
        }
    }

    @Test
    public void runStatementShowsSelectInQueryResultTable() {
        runStatement(FRIENDS);

        assertEquals(java.util.Arrays.asList("Query Result"), tabTitles());
        assertSame(context.getResultsPane(), context.getSplitPane().getBottomComponent());
        TableModel model = table(0);
        // The model has one column more than FRIENDS projects, as column 0 numbers the rows 1 and
        // 2; H2 reports the unquoted alias in upper case as FRIEND.
        assertEquals(3, model.getColumnCount());
        assertEquals("FRIEND", model.getColumnName(2));
        assertEquals(2, model.getRowCount());
        assertArrayEquals(new Object[] { 1, "Amy", "Bob", 2, "Bob", "Cal" }, new Object[] { model.getValueAt(0, 0),
                model.getValueAt(0, 1), model.getValueAt(0, 2), model.getValueAt(1, 0), model.getValueAt(1, 1),
                model.getValueAt(1, 2) });
    }

    /**
     * All five graph statements print to one Script Output tab, whose messages build up across
     * runs. The people graph maps the same person table, so the insert adds Dee aged 40 and the
     * update then matches Bob, Cal and Dee, giving 3 rows at age 41; the delete matches nobody.
     */
    @Test
    public void runStatementReportsGraphStatementsInScriptOutput() throws Exception {
        runStatement("CREATE PROPERTY GRAPH people VERTEX TABLES (person KEY (id) LABEL human)");
        runStatement("INSERT INTO people VERTEX v LABELS (human) PROPERTIES (v.id = 4, v.name = 'Dee', v.age = 40)");
        runStatement("UPDATE v SET (v.age = v.age + 1) FROM MATCH (v:human) ON people WHERE v.age = 40");
        runStatement("DELETE v FROM MATCH (v:human) ON people WHERE v.name = 'Nobody'");
        runStatement("DROP PROPERTY GRAPH people");

        assertEquals(java.util.Arrays.asList("Script Output"), tabTitles());
        assertTrue(scriptOutput(), scriptOutput().matches("(?s)\\s*Graph created\\.\\s+1 row modified\\.\\s+"
                + "3 rows modified\\.\\s+0 rows modified\\.\\s+Graph dropped\\.\\s*"));
        assertEquals(3, count("SELECT COUNT(*) FROM person WHERE age = 41"));
    }

    /**
     * The selection leaves out the first line, so NOT SELECTED never runs. The selected statements
     * run in order: the first SELECT sees 3 people before the insert, the robot SELECT still gets
     * its own numbered tab, and FRIENDS still finds 2 rows since Dee has no edge. The insert and
     * CALL share the one Script Output tab.
     */
    @Test
    public void runStatementRunsEachSelectedStatement() throws Exception {
        String text = "SELECT p.name FROM MATCH (p:person) ON social;\n"
                + "INSERT INTO social VERTEX v LABELS (person) PROPERTIES (v.id = 4, v.name = 'Dee');\n"
                + "SELECT x.name FROM MATCH (x:robot) ON social;\n"
                + "CALL 1 + 1;\n" + FRIENDS;
        BasicEditorPane statementsEditor = context.getStatementsEditor();
        statementsEditor.setText("NOT SELECTED;\n" + text);
        statementsEditor.select("NOT SELECTED;\n".length(), statementsEditor.getText().length());
        editor.runStatement();

        assertEquals(java.util.Arrays.asList("Query Result", "Script Output", "Query Result 1", "Query Result 2"),
                tabTitles());
        assertEquals(3, table(0).getRowCount());
        assertTrue(scriptOutput(), scriptOutput().contains("1 row modified."));
        assertTrue(scriptOutput(), scriptOutput().contains("Function executed successfully."));
        assertEquals(2, table(3).getRowCount());
    }

    /**
     * A script puts everything in Script Output: SELECT rows as a text table, an error naming the
     * bad property, and a failing NONSENSE line. Later statements still run, so the insert brings
     * the count to 4.
     */
    @Test
    public void runScriptPrintsRowsAndErrorsAndGoesOn() throws Exception {
        context.getStatementsEditor().setText(FRIENDS + ";\nSELECT p.nope FROM MATCH (p:person) ON social;\n"
                + "NONSENSE;\nINSERT INTO social VERTEX v LABELS (person) PROPERTIES (v.id = 4, v.name = 'Dee');\n");
        editor.runScript();

        assertEquals(java.util.Arrays.asList("Script Output"), tabTitles());
        assertTrue(scriptOutput(), scriptOutput().contains("| Amy  | Bob    |"));
        assertTrue(scriptOutput(), scriptOutput().contains("NOPE"));
        assertTrue(scriptOutput(), scriptOutput().contains("1 row modified."));
        assertEquals(4, count("SELECT COUNT(*) FROM person"));
    }

    /**
     * Cancelling before run means no statement runs: no tab is added and the insert does not
     * happen.
     */
    @Test
    public void cancelledRunRunsNoStatement() throws Exception {
        context.getStatementsEditor().setText(
                "INSERT INTO social VERTEX v LABELS (person) PROPERTIES (v.id = 4, v.name = 'Dee'); " + FRIENDS);
        PgqlRaptorTask<Void> task = editor.createRunScriptTask();
        task.cancel();
        task.run();

        assertEquals(0, context.getResultsPane().getNumberOfTabs());
        assertEquals(3, count("SELECT COUNT(*) FROM person"));
    }

    @Test
    public void executerTranslatesPgqlToSql() {
        PgqlQueryExecuter executer = context.getExecuter();
        executer.setQuery("SELECT p.name FROM MATCH (p:person)<-[e:knows]-(f:person) ON social WHERE f.age > 30");
        // An incoming edge pattern joins on e.dst to the matched vertex and e.src to the other; an
        // UPDATE is translated to the SELECT of its matched rows, and an INSERT to a plain SQL
        // INSERT.
        assertArrayEquals(new Object[] { "SELECT p.name FROM PERSON p JOIN KNOWS e ON e.dst = p.ID "
                + "JOIN PERSON f ON e.src = f.ID WHERE f.age > 30" }, executer.translatePgqlToSql());
        executer.setQuery("UPDATE v SET (v.name = 'Ann') FROM MATCH (v:person) ON social WHERE v.id = 1");
        assertArrayEquals(new Object[] { "SELECT v.* FROM PERSON v WHERE v.id = 1" }, executer.translatePgqlToSql());
        executer.setQuery("INSERT INTO social VERTEX v LABELS (person) PROPERTIES (v.id = 4)");
        assertArrayEquals(new Object[] { "INSERT INTO PERSON (id) VALUES (4)" }, executer.translatePgqlToSql());
        executer.setQuery("SELECT p.name FROM MATCH (p) ON social");
        // A vertex with no label gives null rather than SQL.
        assertNull(executer.translatePgqlToSql());
    }

    @Test
    public void resultSetUtilsCountRowsAndColumns() throws Exception {
        PgqlQueryExecuter executer = context.getExecuter();
        executer.setQuery(FRIENDS);
        PgqlResultSet resultSet = executer.executeSelectQuery();

        assertEquals(2, PgqlResultSetUtils.getRowCount(resultSet));
        // Counts the two projected columns, without the row number column the table model adds.
        assertEquals(2, PgqlResultSetUtils.getColumnCount(resultSet));
    }

    @Test
    public void singleRunReplacesItsResultTabAndClosingTheLastTabRestartsNumbering() {
        // A second single-statement run replaces the one Query Result tab, which then shows 3 rows
        // instead of 2.
        runStatement(FRIENDS);
        runStatement("SELECT p.name FROM MATCH (p:person) ON social");
        assertEquals(java.util.Arrays.asList("Query Result"), tabTitles());
        assertEquals(3, table(0).getRowCount());

        context.getStatementsEditor().setText(FRIENDS + ";" + FRIENDS);
        context.getStatementsEditor().selectAll();
        editor.runStatement();
        // A selection of two statements keeps the unnumbered tab and adds numbered ones.
        assertEquals(java.util.Arrays.asList("Query Result", "Query Result 1", "Query Result 2"), tabTitles());

        WorksheetTabbedPane tabs = context.getResultsPane();
        while (tabs.getNumberOfTabs() > 0) {
            // Each removal shifts the tab model, so index 0 is always the next tab to close;
            // closing goes through removeTab, which tells the tab's close listeners.
            tabs.removeTab(tabs.getTabModel().get(0));
        }
        // Once the last tab is closed the results leave the split pane, and the next run starts
        // the numbering again from the unnumbered title.
        assertNull(context.getSplitPane().getBottomComponent());
        runStatement(FRIENDS);
        assertEquals(java.util.Arrays.asList("Query Result"), tabTitles());
        assertSame(tabs, context.getSplitPane().getBottomComponent());

        runStatement("INSERT INTO social VERTEX v LABELS (person) PROPERTIES (v.id = 4, v.name = 'Dee')");
        runStatement(FRIENDS);
        // After a Script Output tab has been added, a single SELECT run adds Query Result 1 rather
        // than replacing Query Result.
        assertEquals(java.util.Arrays.asList("Query Result", "Script Output", "Query Result 1"), tabTitles());
    }
}
