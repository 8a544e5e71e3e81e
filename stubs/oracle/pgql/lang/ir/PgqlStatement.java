// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pgql.lang.ir;

/**
 * A parsed PGQL statement.
 */
public class PgqlStatement {
    private final StatementType statementType;

    public PgqlStatement(StatementType statementType) {
        this.statementType = statementType;
    }

    public StatementType getStatementType() {
        return statementType;
    }
}
