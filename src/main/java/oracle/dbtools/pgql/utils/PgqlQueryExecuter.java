/*
 * Wraps a JDBC connection in a PGQL connection and one reusable statement, and runs a single
 * stored query text through it. The text can be parsed for its statement type, translated to SQL,
 * or executed, after which the modify count can be read. Callers must call setQuery before the
 * other calls, since every method reads the stored text. Parse, translation, cancel and
 * constructor errors are shown in an error dialog and turned into null results; only the two
 * execute methods throw to the caller. The no-argument constructor leaves the connection and
 * statement null, so the statement-based methods need the connection constructor.
 */
package oracle.dbtools.pgql.utils;

import java.sql.Connection;

import oracle.dbtools.pgql.PgqlResources;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.pg.rdbms.pgql.PgqlConnection;
import oracle.pg.rdbms.pgql.PgqlResultSet;
import oracle.pg.rdbms.pgql.PgqlSqlCreateTrans;
import oracle.pg.rdbms.pgql.PgqlSqlDropTrans;
import oracle.pg.rdbms.pgql.PgqlSqlModifyTrans;
import oracle.pg.rdbms.pgql.PgqlSqlQueryTrans;
import oracle.pg.rdbms.pgql.PgqlSqlTrans;
import oracle.pg.rdbms.pgql.PgqlStatement;
import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pgql.lang.Pgql;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.PgqlResult;
import oracle.pgql.lang.ir.StatementType;

public class PgqlQueryExecuter implements PgqlConstants {
    private Connection connection;
    private PgqlConnection pgqlConnection;
    private PgqlStatement pgqlStatement;
    private String pgqlQuery;
    private Pgql pgqlParser;

    /**
     * Parser-only instance: the query starts empty and no PGQL connection or statement exists. If
     * building the parser fails, the error is shown and pgqlParser stays null.
     */
    public PgqlQueryExecuter() {
        connection = null;
        pgqlQuery = "";

        try {
            pgqlParser = new Pgql();
        } catch (PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(), PgqlResources.getString("EXECUTION_ERROR"),
                    null);
        }
    }

    /**
     * Creates the PGQL wrapper and a first statement at once, so translate and execute calls work
     * without calling createStatement first. pgqlQuery stays null here until setQuery is called.
     */
    public PgqlQueryExecuter(Connection connection) {
        this.connection = connection;
        pgqlConnection = PgqlConnection.getConnection(connection);
        pgqlStatement = pgqlConnection.createStatement();

        try {
            pgqlParser = new Pgql();
        } catch (PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(), PgqlResources.getString("EXECUTION_ERROR"),
                    null);
        }
    }

    /**
     * Closes any current statement before replacing it, so only one statement is open at a time.
     */
    public void createStatement() {
        if (pgqlStatement != null) {
            closeStatement();
        }

        pgqlStatement = pgqlConnection.createStatement();
    }

    public void setQuery(String pgqlQuery) {
        this.pgqlQuery = pgqlQuery;
    }

    /**
     * Parses the stored text and returns its statement type, or null when parsing throws or yields
     * no statement; in those cases the parser's messages or the exception appear in a dialog.
     */
    public StatementType getQueryType() {
        StatementType statementType = null;

        try {
            PgqlResult pgqlResult = pgqlParser.parse(pgqlQuery);

            // The dialog appears only when the query is invalid and no statement was produced. An
            // invalid query that still has a statement goes to the else branch, and its type is
            // returned.
            if (!pgqlResult.isQueryValid() && pgqlResult.getPgqlStatement() == null) {
                MessageDialog.error(Ide.getMainWindow(),
                        pgqlResult.getErrorMessages(),
                        PgqlResources.getString("EXECUTION_ERROR"), null);
            } else {
                statementType = pgqlResult.getPgqlStatement().getStatementType();
            }
        } catch (PgqlToSqlException | PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(),
                    PgqlResources.getString("EXECUTION_ERROR"), null);
        }

        return statementType;
    }

    /**
     * Translates the stored query using the inherited defaults and returns the SQL text as an
     * array. It returns null if translation throws or the type matches no case.
     */
    public Object[] translatePgqlToSql() {
        Object[] translation = null;

        try {
            PgqlSqlTrans t = pgqlStatement.translateStatement(pgqlQuery, DEFAULT_PARALLEL,
                    DEFAULT_DS, DEFAULT_MAX_RESULTS, DEFAULT_QUERY_OPTIONS,
                    DEFAULT_MODIFY_OPTIONS);

            switch (t.getTranslationType()) {
                case QUERY:
                    PgqlSqlQueryTrans queryT = (PgqlSqlQueryTrans) t;
                    // A query or drop yields a single SQL string, wrapped in a one-element array
                    // so every case returns the same shape.
                    translation = new String[1];
                    translation[0] = queryT.getSqlTranslation();
                    break;
                case MODIFY:
                    PgqlSqlModifyTrans modifyT = (PgqlSqlModifyTrans) t;
                    // For a modify, the translation of its match part is preferred; when that is
                    // null, the first element of the first entry in the modify translation list is
                    // cast to the string array.
                    translation = modifyT.getMatchTranslation();

                    if (translation == null) {
                        translation = (String[]) ((Object[]) modifyT.getSqlModifyTranslations().get(0))[0];
                    }
                    break;
                case CREATE:
                    PgqlSqlCreateTrans createT = (PgqlSqlCreateTrans) t;
                    translation = createT.getCreateTranslation();
                    break;
                case DROP:
                    PgqlSqlDropTrans dropT = (PgqlSqlDropTrans) t;
                    translation = new String[1];
                    translation[0] = dropT.getDropTranslation();
                    break;
            }
        } catch (PgqlToSqlException | PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(),
                    PgqlResources.getString("TRANSLATION_ERROR"), null);
        }

        return translation;
    }

    /**
     * Unlike parsing and translation, errors here reach the caller instead of a dialog.
     */
    public PgqlResultSet executeSelectQuery() throws PgqlToSqlException, PgqlException {
        return pgqlStatement.executeQuery(pgqlQuery);
    }

    public boolean executeNonSelectQuery() throws PgqlToSqlException, PgqlException {
        return pgqlStatement.execute(pgqlQuery);
    }

    /**
     * Reads the count that the statement kept from its last execution.
     */
    public long getModifyCount() {
        return pgqlStatement.getModifyCount();
    }

    /**
     * Asks the statement to stop its current execution; a failure is shown in a dialog, not
     * thrown.
     */
    public void cancelQuery() {
        try {
            pgqlStatement.cancel();
        } catch (PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(), PgqlResources.getString("EXECUTION_ERROR"),
                    null);
        }
    }

    /**
     * The field is not cleared after closing; createStatement calls this and then assigns a new
     * statement. Close errors go to the shared exception handler, not a dialog.
     */
    public void closeStatement() {
        if (pgqlStatement != null) {
            try {
                pgqlStatement.close();
            } catch (PgqlException exception) {
                ExceptionHandler.handleException(exception);
            }
        }
    }
}
