// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

import java.util.Collections;
import java.util.List;

/**
 * An INSERT, UPDATE or DELETE: the query over the matched rows (none for an INSERT) and the SQL
 * that changes them.
 */
public class PgqlSqlModifyTrans extends PgqlSqlTrans {
    private final String[] matchTranslation;

    PgqlSqlModifyTrans(String matchTranslation) {
        this.matchTranslation = matchTranslation == null ? null : new String[] { matchTranslation };
    }

    public TranslationType getTranslationType() {
        return TranslationType.MODIFY;
    }

    public String[] getMatchTranslation() {
        return matchTranslation;
    }

    /**
     * One entry, an array whose first element holds the SQL statements.
     */
    public List<Object[]> getSqlModifyTranslations() {
        return Collections.singletonList(new Object[] { getStatements() });
    }
}
