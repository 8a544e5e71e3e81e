// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.pgql.lang.Pgql;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.PgqlResult;

/**
 * Translates one statement of a small PGQL subset to SQL. A graph is a set of element tables,
 * recorded in one metadata table; each pattern variable becomes its element table under the
 * variable's name, and the select list and the clauses after the pattern pass through as written.
 */
final class PgqlTranslator {
    private static final String ELEMENTS_TABLE = "PGQL_GRAPH_ELEMENTS";
    private static final String ELEMENTS_COLUMNS = "ELEMENT_KIND, LABEL, TABLE_NAME, KEY_COLUMN, SOURCE_KEY, "
            + "SOURCE_TABLE, DESTINATION_KEY, DESTINATION_TABLE";

    private final Connection connection;
    private final String text;
    private final List<String> tokens = new ArrayList<String>();
    private final List<Integer> starts = new ArrayList<Integer>();
    private int position;

    /**
     * A recorded element table of a graph.
     */
    private static final class ElementTable {
        boolean edge;
        String label, table, key, sourceKey, sourceTable, destinationKey, destinationTable;
    }

    /**
     * A vertex or edge of a pattern.
     */
    private static final class Element {
        final String alias, label;
        final boolean edge;
        Element source, destination;
        ElementTable table;

        Element(String alias, String label, boolean edge) {
            this.alias = alias;
            this.label = label;
            this.edge = edge;
        }
    }

    PgqlTranslator(Connection connection, String text) {
        this.connection = connection;
        this.text = text;
        for (int index = 0; index < text.length();) {
            char c = text.charAt(index);
            int start = index++;
            if (Character.isWhitespace(c)) {
                continue;
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                while (index < text.length() && (Character.isLetterOrDigit(text.charAt(index))
                        || text.charAt(index) == '_' || text.charAt(index) == '$')) {
                    index++;
                }
            } else if (c == '\'' || c == '"') {
                index = text.indexOf(c, index);
                while (index >= 0 && index + 1 < text.length() && text.charAt(index + 1) == c) {
                    index = text.indexOf(c, index + 2);
                }
                if (index++ < 0) {
                    throw new PgqlToSqlException("Unterminated " + c + " at offset " + start);
                }
            }
            tokens.add(text.substring(start, index));
            starts.add(start);
        }
    }

    PgqlSqlTrans translate() throws PgqlException, SQLException {
        PgqlResult parsed = new Pgql().parse(text);
        if (!parsed.isQueryValid()) {
            throw new PgqlToSqlException(parsed.getErrorMessages());
        }
        switch (parsed.getPgqlStatement().getStatementType()) {
        case SELECT:
            return translateSelect();
        case CALL:
            return new PgqlSqlQueryTrans().add(text.trim());
        case CREATE_PROPERTY_GRAPH:
            return translateCreate();
        case DROP_PROPERTY_GRAPH:
            return translateDrop();
        default:
            return translateModify();
        }
    }

    private PgqlSqlTrans translateSelect() throws SQLException {
        for (int depth = 0; !(depth == 0 && peek(0).equalsIgnoreCase("FROM") && peek(1).equalsIgnoreCase("MATCH"));
                position++) {
            if (position >= tokens.size()) {
                throw error("Expected FROM MATCH");
            }
            depth += peek(0).equals("(") ? 1 : peek(0).equals(")") ? -1 : 0;
        }
        String select = text.substring(0, starts.get(position)).trim();
        position += 2;
        String from = from(match());
        return new PgqlSqlQueryTrans().add(select + " FROM " + from + rest());
    }

    /**
     * INSERT INTO g VERTEX v LABELS (l) PROPERTIES (v.p = e, ...), UPDATE v SET (v.p = e, ...)
     * FROM MATCH (v:l) ON g [WHERE ...], DELETE v FROM MATCH (v:l) ON g [WHERE ...].
     */
    private PgqlSqlTrans translateModify() throws SQLException {
        List<String> columns = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        // Only the insertion of a single vertex is accepted here. A PGQL INSERT can also insert
        // edges, and several elements in one statement.
        if (accept("INSERT")) {
            expect("INTO");
            List<ElementTable> graph = graph(identifier());
            expect("VERTEX");
            String variable = identifier();
            expect("LABELS");
            expect("(");
            ElementTable table = table(graph, identifier(), false);
            expect(")");
            expect("PROPERTIES");
            assignments(variable, columns, values);
            end();
            return new PgqlSqlModifyTrans(null).add("INSERT INTO " + table.table + " (" + String.join(", ", columns)
                    + ") VALUES (" + String.join(", ", values) + ")");
        }
        boolean update = accept("UPDATE");
        if (!update) {
            expect("DELETE");
        }
        String variable = identifier();
        if (update) {
            expect("SET");
            assignments(variable, columns, values);
        }
        expect("FROM");
        expect("MATCH");
        List<Element> elements = match();
        // A PGQL UPDATE or DELETE may match a whole pattern, edges included. This stub refuses
        // anything other than the one vertex named after UPDATE or DELETE.
        if (elements.size() != 1 || elements.get(0).edge || !elements.get(0).alias.equalsIgnoreCase(variable)) {
            throw new PgqlToSqlException("UPDATE and DELETE take one vertex pattern: (" + variable + ":label)");
        }
        String from = from(elements);
        String where = rest();
        if (!update) {
            return new PgqlSqlModifyTrans("SELECT " + variable + ".* FROM " + from + where)
                    .add("DELETE FROM " + from + where);
        }
        StringBuilder set = new StringBuilder();
        for (int index = 0; index < columns.size(); index++) {
            set.append(index == 0 ? "" : ", ").append(columns.get(index)).append(" = ").append(values.get(index));
        }
        return new PgqlSqlModifyTrans("SELECT " + variable + ".* FROM " + from + where)
                .add("UPDATE " + from + " SET " + set + where);
    }

    /**
     * CREATE PROPERTY GRAPH g VERTEX TABLES (...) [EDGE TABLES (...)].
     */
    private PgqlSqlTrans translateCreate() throws SQLException {
        expect("CREATE");
        expect("PROPERTY");
        expect("GRAPH");
        String graph = identifier().toUpperCase(Locale.ROOT);
        if (!records(graph).isEmpty()) {
            throw new PgqlToSqlException("The graph " + graph + " exists already");
        }
        List<ElementTable> tables = new ArrayList<ElementTable>();
        expect("VERTEX");
        expect("TABLES");
        elementTables(tables, false);
        if (accept("EDGE")) {
            expect("TABLES");
            elementTables(tables, true);
        }
        end();
        PgqlSqlTrans translation = new PgqlSqlCreateTrans().add("CREATE TABLE IF NOT EXISTS " + ELEMENTS_TABLE
                + " (GRAPH_NAME VARCHAR(128), " + ELEMENTS_COLUMNS.replace(",", " VARCHAR(128),") + " VARCHAR(128))");
        for (ElementTable table : tables) {
            translation.add("INSERT INTO " + ELEMENTS_TABLE + " (GRAPH_NAME, " + ELEMENTS_COLUMNS
                    + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", graph, table.edge ? "EDGE" : "VERTEX", table.label,
                    table.table, table.key, table.sourceKey, table.sourceTable, table.destinationKey,
                    table.destinationTable);
        }
        return translation;
    }

    private PgqlSqlTrans translateDrop() throws SQLException {
        expect("DROP");
        expect("PROPERTY");
        expect("GRAPH");
        String graph = identifier().toUpperCase(Locale.ROOT);
        graph(graph);
        end();
        return new PgqlSqlDropTrans().add("DELETE FROM " + ELEMENTS_TABLE + " WHERE GRAPH_NAME = ?", graph);
    }

    /**
     * ( t [KEY (c)] [SOURCE [KEY (c)] REFERENCES vt DESTINATION [KEY (c)] REFERENCES vt] [LABEL l]
     * [PROPERTIES (...) | PROPERTIES ARE ALL COLUMNS [EXCEPT (...)] | NO PROPERTIES], ... )
     */
    private void elementTables(List<ElementTable> tables, boolean edge) throws SQLException {
        expect("(");
        do {
            ElementTable table = new ElementTable();
            table.edge = edge;
            String name = identifier();
            table.table = tableName(name);
            if (table.table == null) {
                throw new PgqlToSqlException("The table " + name + " does not exist");
            }
            table.label = table.table.toUpperCase(Locale.ROOT);
            table.key = accept("KEY") ? parenthesized() : null;
            if (edge) {
                expect("SOURCE");
                table.sourceKey = accept("KEY") ? parenthesized() : null;
                expect("REFERENCES");
                table.sourceTable = vertexTable(tables, identifier());
                expect("DESTINATION");
                table.destinationKey = accept("KEY") ? parenthesized() : null;
                expect("REFERENCES");
                table.destinationTable = vertexTable(tables, identifier());
                table.sourceKey = table.sourceKey != null ? table.sourceKey : foreignKey(table, table.sourceTable);
                table.destinationKey = table.destinationKey != null ? table.destinationKey
                        : foreignKey(table, table.destinationTable);
            } else if (table.key == null) {
                table.key = primaryKey(table.table);
            }
            if (accept("LABEL")) {
                table.label = identifier().toUpperCase(Locale.ROOT);
            }
            // The property list is parsed and then dropped, so the columns a query can read are
            // not limited by it. The PGQL library exposes only the listed properties of each
            // element table.
            if (accept("PROPERTIES")) {
                if (accept("ARE")) {
                    expect("ALL");
                    expect("COLUMNS");
                    if (accept("EXCEPT")) {
                        skipParenthesized();
                    }
                } else {
                    skipParenthesized();
                }
            } else if (accept("NO")) {
                expect("PROPERTIES");
            }
            tables.add(table);
        } while (accept(","));
        expect(")");
    }

    /**
     * Patterns of vertices (v:label) linked by edges -[e:label]-> or <-[e:label]-, separated by
     * commas, then ON g; each element is resolved to its element table.
     */
    private List<Element> match() throws SQLException {
        List<Element> elements = new ArrayList<Element>();
        Map<String, Element> variables = new HashMap<String, Element>();
        do {
            Element previous = element(elements, variables, false);
            while (peek(0).equals("-") || peek(0).equals("<")) {
                boolean left = accept("<");
                expect("-");
                Element edge = element(elements, variables, true);
                expect("-");
                // Only directed edges are accepted here. PGQL also has any-directed edges, written
                // -[e]-, which this check rejects.
                if (left == accept(">")) {
                    throw error("Expected an edge -[e:label]-> or <-[e:label]-");
                }
                Element next = element(elements, variables, false);
                edge.source = left ? next : previous;
                edge.destination = left ? previous : next;
                previous = next;
            }
        } while (accept(","));
        expect("ON");
        List<ElementTable> graph = graph(identifier());
        for (Element element : elements) {
            if (element.label != null) {
                element.table = table(graph, element.label, element.edge);
            }
        }
        for (boolean progress = true; progress;) {
            progress = false;
            for (Element element : elements) {
                if (element.table == null) {
                    element.table = element.edge ? edgeTableBetween(graph, element)
                            : vertexTableOf(graph, elements, element);
                    progress |= element.table != null;
                }
            }
        }
        for (Element element : elements) {
            if (element.table == null) {
                // An unlabeled element whose table cannot be inferred from a neighbouring edge
                // fails here. In PGQL, such an element matches every vertex or edge table of the
                // graph.
                throw new PgqlToSqlException("Give the anonymous " + (element.edge ? "edge" : "vertex") + " a label");
            }
        }
        return elements;
    }

    private Element element(List<Element> elements, Map<String, Element> variables, boolean edge) {
        String close = edge ? "]" : ")";
        expect(edge ? "[" : "(");
        String variable = peek(0).equals(":") || peek(0).equals(close) ? null : identifier();
        String label = accept(":") ? identifier() : null;
        expect(close);
        Element element = variable == null ? null : variables.get(variable.toUpperCase(Locale.ROOT));
        if (element == null) {
            // A variable must carry a label where it first appears. PGQL lets a variable stay
            // unlabeled and match any label.
            if (variable != null && label == null) {
                throw new PgqlToSqlException(variable + " needs a label where it first appears");
            }
            element = new Element(variable != null ? variable : "ANONYMOUS_" + elements.size(), label, edge);
            elements.add(element);
            if (variable != null) {
                variables.put(variable.toUpperCase(Locale.ROOT), element);
            }
        }
        return element;
    }

    /**
     * The FROM clause: each element's table under its alias, joined on the keys of its edges.
     */
    private static String from(List<Element> elements) {
        StringBuilder from = new StringBuilder();
        List<Element> joined = new ArrayList<Element>();
        for (Element element : elements) {
            List<String> conditions = new ArrayList<String>();
            for (Element edge : elements) {
                if (edge.edge) {
                    condition(conditions, joined, element, edge, edge.source, edge.table.sourceKey);
                    condition(conditions, joined, element, edge, edge.destination, edge.table.destinationKey);
                }
            }
            from.append(joined.isEmpty() ? "" : conditions.isEmpty() ? " CROSS JOIN " : " JOIN ")
                    .append(element.table.table).append(' ').append(element.alias);
            if (!joined.isEmpty() && !conditions.isEmpty()) {
                from.append(" ON ").append(String.join(" AND ", conditions));
            }
            joined.add(element);
        }
        return from.toString();
    }

    private static void condition(List<String> conditions, List<Element> joined, Element element, Element edge,
            Element vertex, String edgeKey) {
        if (element == edge && joined.contains(vertex) || element == vertex && joined.contains(edge)) {
            conditions.add(edge.alias + "." + edgeKey + " = " + vertex.alias + "." + vertex.table.key);
        }
    }

    private static ElementTable edgeTableBetween(List<ElementTable> graph, Element edge) {
        ElementTable found = null;
        for (ElementTable table : graph) {
            if (table.edge && edge.source.table != null && edge.destination.table != null
                    && table.sourceTable.equals(edge.source.table.table)
                    && table.destinationTable.equals(edge.destination.table.table)) {
                if (found != null) {
                    return null;
                }
                found = table;
            }
        }
        return found;
    }

    private static ElementTable vertexTableOf(List<ElementTable> graph, List<Element> elements, Element vertex) {
        for (Element edge : elements) {
            if (edge.edge && edge.table != null && (edge.source == vertex || edge.destination == vertex)) {
                String name = edge.source == vertex ? edge.table.sourceTable : edge.table.destinationTable;
                for (ElementTable table : graph) {
                    if (!table.edge && table.table.equals(name)) {
                        return table;
                    }
                }
            }
        }
        return null;
    }

    private static ElementTable table(List<ElementTable> graph, String label, boolean edge) {
        for (ElementTable table : graph) {
            if (table.edge == edge && table.label.equalsIgnoreCase(label)) {
                return table;
            }
        }
        throw new PgqlToSqlException("The graph has no " + (edge ? "edge" : "vertex") + " label " + label);
    }

    private List<ElementTable> graph(String name) throws SQLException {
        List<ElementTable> graph = records(name.toUpperCase(Locale.ROOT));
        if (graph.isEmpty()) {
            throw new PgqlToSqlException("The graph " + name + " does not exist");
        }
        return graph;
    }

    private List<ElementTable> records(String graph) throws SQLException {
        List<ElementTable> tables = new ArrayList<ElementTable>();
        if (tableName(ELEMENTS_TABLE) == null) {
            return tables;
        }
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT " + ELEMENTS_COLUMNS + " FROM " + ELEMENTS_TABLE + " WHERE GRAPH_NAME = ?")) {
            statement.setString(1, graph);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    ElementTable table = new ElementTable();
                    table.edge = "EDGE".equals(rows.getString(1));
                    table.label = rows.getString(2);
                    table.table = rows.getString(3);
                    table.key = rows.getString(4);
                    table.sourceKey = rows.getString(5);
                    table.sourceTable = rows.getString(6);
                    table.destinationKey = rows.getString(7);
                    table.destinationTable = rows.getString(8);
                    tables.add(table);
                }
            }
        }
        return tables;
    }

    /**
     * The table's name as the database holds it, or null when there is no such table.
     */
    private String tableName(String name) throws SQLException {
        for (String candidate : new String[] { name, name.toUpperCase(Locale.ROOT), name.toLowerCase(Locale.ROOT) }) {
            try (ResultSet tables = connection.getMetaData().getTables(null, connection.getSchema(), candidate, null)) {
                if (tables.next()) {
                    return tables.getString("TABLE_NAME");
                }
            }
        }
        return null;
    }

    private String vertexTable(List<ElementTable> tables, String name) throws SQLException {
        String table = tableName(name);
        for (ElementTable vertexTable : tables) {
            if (!vertexTable.edge && vertexTable.table.equals(table)) {
                return table;
            }
        }
        throw new PgqlToSqlException(name + " is not a vertex table of the graph");
    }

    private String primaryKey(String table) throws SQLException {
        List<String> keys = new ArrayList<String>();
        try (ResultSet columns = connection.getMetaData().getPrimaryKeys(null, connection.getSchema(), table)) {
            while (columns.next()) {
                keys.add(columns.getString("COLUMN_NAME"));
            }
        }
        if (keys.size() != 1) {
            throw new PgqlToSqlException("The vertex table " + table + " needs KEY (column)");
        }
        return keys.get(0);
    }

    private String foreignKey(ElementTable edge, String vertexTable) throws SQLException {
        List<String> keys = new ArrayList<String>();
        try (ResultSet columns = connection.getMetaData().getImportedKeys(null, connection.getSchema(), edge.table)) {
            while (columns.next()) {
                if (vertexTable.equals(columns.getString("PKTABLE_NAME"))) {
                    keys.add(columns.getString("FKCOLUMN_NAME"));
                }
            }
        }
        if (keys.size() != 1) {
            throw new PgqlToSqlException("The edge table " + edge.table + " needs SOURCE KEY (column) and "
                    + "DESTINATION KEY (column)");
        }
        return keys.get(0);
    }

    /**
     * ( v.p = expression, ... ): the property names and the expressions as written.
     */
    private void assignments(String variable, List<String> columns, List<String> values) {
        expect("(");
        do {
            if (!identifier().equalsIgnoreCase(variable)) {
                throw error("Expected a property of " + variable);
            }
            expect(".");
            columns.add(identifier());
            expect("=");
            int from = position;
            for (int depth = 0; position < tokens.size() && (depth > 0 || !peek(0).equals(",") && !peek(0).equals(")"));
                    position++) {
                depth += peek(0).equals("(") ? 1 : peek(0).equals(")") ? -1 : 0;
            }
            if (from == position) {
                throw error("Expected an expression");
            }
            values.add(text.substring(starts.get(from), starts.get(position - 1) + tokens.get(position - 1).length()));
        } while (accept(","));
        expect(")");
    }

    private String parenthesized() {
        expect("(");
        String name = identifier();
        expect(")");
        return name;
    }

    private void skipParenthesized() {
        expect("(");
        for (int depth = 1; depth > 0; position++) {
            if (position >= tokens.size()) {
                throw error("Expected )");
            }
            depth += peek(0).equals("(") ? 1 : peek(0).equals(")") ? -1 : 0;
        }
    }

    /**
     * The text from the current token to the end, after a space, as written.
     */
    private String rest() {
        return position < tokens.size() ? " " + text.substring(starts.get(position)).trim() : "";
    }

    private String peek(int ahead) {
        return position + ahead < tokens.size() ? tokens.get(position + ahead) : "";
    }

    private boolean accept(String token) {
        if (peek(0).equalsIgnoreCase(token)) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token)) {
            throw error("Expected " + token);
        }
    }

    private String identifier() {
        String token = peek(0);
        if (token.isEmpty() || !Character.isLetter(token.charAt(0)) && token.charAt(0) != '_') {
            throw error("Expected a name");
        }
        position++;
        return token;
    }

    private void end() {
        if (position < tokens.size()) {
            throw error("Expected the end of the statement");
        }
    }

    private PgqlToSqlException error(String expected) {
        return new PgqlToSqlException(expected + " but found " + (position < tokens.size()
                ? "\"" + tokens.get(position) + "\" at offset " + starts.get(position) : "the end of the statement"));
    }
}
