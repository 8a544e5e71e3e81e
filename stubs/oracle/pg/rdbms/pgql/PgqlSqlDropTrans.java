// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

/**
 * The statement that removes a graph's records.
 */
public class PgqlSqlDropTrans extends PgqlSqlTrans {
    public TranslationType getTranslationType() {
        return TranslationType.DROP;
    }

    public String getDropTranslation() {
        return statements.get(0);
    }
}
