// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

/**
 * The statements that record a new graph's element tables.
 */
public class PgqlSqlCreateTrans extends PgqlSqlTrans {
    public TranslationType getTranslationType() {
        return TranslationType.CREATE;
    }

    public String[] getCreateTranslation() {
        return getStatements();
    }
}
