// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pgql.lang;

/**
 * A PGQL statement could not be parsed or run; a database failure carries the database's message.
 */
public class PgqlException extends Exception {
    private static final long serialVersionUID = 1L;

    public PgqlException(String message) {
        super(message);
    }
}
