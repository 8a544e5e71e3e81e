// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL that a PGQL statement translates to, with the values that SQL binds, in the order it runs.
 */
public abstract class PgqlSqlTrans {
    /**
     * The kinds of translation, one subclass each.
     */
    public enum TranslationType {
        QUERY, MODIFY, CREATE, DROP
    }

    final List<String> statements = new ArrayList<String>();
    final List<Object[]> parameters = new ArrayList<Object[]>();

    PgqlSqlTrans add(String sql, Object... values) {
        statements.add(sql);
        parameters.add(values);
        return this;
    }

    String[] getStatements() {
        return statements.toArray(new String[0]);
    }

    public abstract TranslationType getTranslationType();
}
