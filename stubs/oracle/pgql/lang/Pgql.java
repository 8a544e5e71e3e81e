// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pgql.lang;

import java.util.Locale;

import oracle.pgql.lang.ir.PgqlStatement;
import oracle.pgql.lang.ir.StatementType;

/**
 * Tells a PGQL statement's type from its leading words; what follows them is checked when the
 * statement is translated.
 */
public class Pgql {
    public Pgql() throws PgqlException {
    }

    public PgqlResult parse(String statement) throws PgqlException {
        // Reads only the leading words, unlike the PGQL library, which parses and checks the whole
        // statement.
        String[] words = statement.trim().toUpperCase(Locale.ROOT).split("[^A-Z0-9_]+", 4);
        String first = words[0];
        String leading = words.length > 2 ? first + " " + words[1] + " " + words[2] : first;
        StatementType type = null;
        if (first.equals("SELECT")) {
            type = StatementType.SELECT;
        } else if (first.equals("INSERT") || first.equals("UPDATE") || first.equals("DELETE")) {
            type = StatementType.GRAPH_MODIFY;
        } else if (first.equals("CALL")) {
            type = StatementType.CALL;
        } else if (leading.equals("CREATE PROPERTY GRAPH")) {
            type = StatementType.CREATE_PROPERTY_GRAPH;
        } else if (leading.equals("DROP PROPERTY GRAPH")) {
            type = StatementType.DROP_PROPERTY_GRAPH;
        }
        if (type == null) {
            String found = first.equals("CREATE") || first.equals("DROP") ? leading : first;
            return new PgqlResult(null, "Unexpected \"" + found + "\": a statement starts with SELECT, INSERT, "
                    + "UPDATE, DELETE, CREATE PROPERTY GRAPH, DROP PROPERTY GRAPH or CALL");
        }
        return new PgqlResult(new PgqlStatement(type), "");
    }
}
