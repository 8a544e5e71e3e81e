// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

import java.sql.Connection;

/**
 * Runs PGQL on a JDBC connection, whose database holds the graphs' tables.
 */
public class PgqlConnection {
    private final Connection connection;

    private PgqlConnection(Connection connection) {
        this.connection = connection;
    }

    public static PgqlConnection getConnection(Connection connection) {
        return new PgqlConnection(connection);
    }

    public PgqlStatement createStatement() {
        return new PgqlStatement(connection);
    }
}
