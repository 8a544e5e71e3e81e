// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.pgql.lang.PgqlException;

/**
 * Translates PGQL statements to SQL and runs that SQL on the connection. It can run again after
 * {@link #close()}.
 */
public class PgqlStatement {
    private final Connection connection;
    private PreparedStatement current;
    private long modifyCount = -1;

    PgqlStatement(Connection connection) {
        this.connection = connection;
    }

    /**
     * The option arguments are taken and the translator's defaults kept.
     */
    public PgqlSqlTrans translateStatement(String pgql, int parallel, int dynamicSampling, int maxResults,
            String queryOptions, String modifyOptions) throws PgqlException {
        try {
            return new PgqlTranslator(connection, pgql).translate();
        } catch (SQLException exception) {
            throw new PgqlException(exception.getMessage());
        }
    }

    public PgqlResultSet executeQuery(String pgql) throws PgqlException {
        PgqlSqlTrans translation = translateStatement(pgql, 0, 0, -1, "", "");
        if (!(translation instanceof PgqlSqlQueryTrans)) {
            throw new PgqlToSqlException("Not a query: " + pgql);
        }
        try (ResultSet resultSet = prepare(translation, 0).executeQuery()) {
            return new PgqlResultSet(resultSet);
        } catch (SQLException exception) {
            throw new PgqlException(exception.getMessage());
        }
    }

    /**
     * Runs any statement; the rows that a modify changes become the modify count.
     */
    public boolean execute(String pgql) throws PgqlException {
        PgqlSqlTrans translation = translateStatement(pgql, 0, 0, -1, "", "");
        try {
            if (translation instanceof PgqlSqlQueryTrans) {
                boolean hasResult = prepare(translation, 0).execute();
                modifyCount = current.getUpdateCount();
                return hasResult;
            }
            modifyCount = 0;
            for (int index = 0; index < translation.statements.size(); index++) {
                modifyCount += prepare(translation, index).executeUpdate();
            }
            return false;
        } catch (SQLException exception) {
            throw new PgqlException(exception.getMessage());
        }
    }

    public long getModifyCount() {
        return modifyCount;
    }

    public void cancel() throws PgqlException {
        try {
            PreparedStatement running = current;
            if (running != null) {
                running.cancel();
            }
        } catch (SQLException exception) {
            throw new PgqlException(exception.getMessage());
        }
    }

    /**
     * Releases the JDBC statement that ran last.
     */
    public void close() throws PgqlException {
        try {
            if (current != null) {
                current.close();
            }
        } catch (SQLException exception) {
            throw new PgqlException(exception.getMessage());
        } finally {
            current = null;
        }
    }

    private PreparedStatement prepare(PgqlSqlTrans translation, int index) throws SQLException, PgqlException {
        close();
        current = connection.prepareStatement(translation.statements.get(index));
        Object[] values = translation.parameters.get(index);
        for (int value = 0; value < values.length; value++) {
            current.setObject(value + 1, values[value]);
        }
        return current;
    }
}
