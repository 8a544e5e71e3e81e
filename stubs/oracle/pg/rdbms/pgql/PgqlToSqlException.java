// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

/**
 * A PGQL statement could not be translated to SQL.
 */
public class PgqlToSqlException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PgqlToSqlException(String message) {
        super(message);
    }
}
