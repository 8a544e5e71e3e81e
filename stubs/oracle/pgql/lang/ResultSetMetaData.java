// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pgql.lang;

/**
 * The columns of a PGQL result, numbered from 1.
 */
public interface ResultSetMetaData {
    int getColumnCount();

    String getColumnName(int column);
}
