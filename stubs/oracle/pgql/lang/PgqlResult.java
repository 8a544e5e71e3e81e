// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pgql.lang;

import oracle.pgql.lang.ir.PgqlStatement;

/**
 * The outcome of parsing: the statement, or none and the error messages.
 */
public class PgqlResult {
    private final PgqlStatement pgqlStatement;
    private final String errorMessages;

    PgqlResult(PgqlStatement pgqlStatement, String errorMessages) {
        this.pgqlStatement = pgqlStatement;
        this.errorMessages = errorMessages;
    }

    public boolean isQueryValid() {
        return pgqlStatement != null;
    }

    public String getErrorMessages() {
        return errorMessages;
    }

    public PgqlStatement getPgqlStatement() {
        return pgqlStatement;
    }
}
