// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

/**
 * The SQL query of a PGQL SELECT, or the call of a CALL.
 */
public class PgqlSqlQueryTrans extends PgqlSqlTrans {
    public TranslationType getTranslationType() {
        return TranslationType.QUERY;
    }

    public String getSqlTranslation() {
        return statements.get(0);
    }
}
