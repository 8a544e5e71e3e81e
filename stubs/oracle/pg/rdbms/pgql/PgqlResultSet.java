// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pg.rdbms.pgql;

import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSetMetaData;

/**
 * The rows of a PGQL query, read whole from the database, with a cursor that starts before the
 * first row.
 */
public class PgqlResultSet {
    private final List<String> columns = new ArrayList<String>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private int row = -1;

    PgqlResultSet(ResultSet resultSet) throws SQLException {
        java.sql.ResultSetMetaData metaData = resultSet.getMetaData();
        for (int column = 1; column <= metaData.getColumnCount(); column++) {
            columns.add(metaData.getColumnLabel(column));
        }
        while (resultSet.next()) {
            Object[] values = new Object[columns.size()];
            for (int column = 0; column < values.length; column++) {
                values[column] = resultSet.getObject(column + 1);
            }
            rows.add(values);
        }
    }

    public void beforeFirst() throws PgqlException {
        row = -1;
    }

    public boolean first() throws PgqlException {
        row = 0;
        return !rows.isEmpty();
    }

    public boolean next() throws PgqlException {
        row = Math.min(row + 1, rows.size());
        return row < rows.size();
    }

    public Object getObject(String column) throws PgqlException {
        if (row < 0 || row >= rows.size()) {
            throw new PgqlException("The cursor is not on a row");
        }
        for (int index = 0; index < columns.size(); index++) {
            if (columns.get(index).equalsIgnoreCase(column)) {
                return rows.get(row)[index];
            }
        }
        throw new PgqlException("No column " + column);
    }

    public ResultSetMetaData getMetaData() throws PgqlException {
        return new ResultSetMetaData() {
            public int getColumnCount() {
                return columns.size();
            }

            public String getColumnName(int column) {
                return columns.get(column - 1);
            }
        };
    }

    public void close() throws PgqlException {
        rows.clear();
        row = -1;
    }

    /**
     * Writes at most maxRows rows, from the row at index from on, as a plain text table.
     */
    public void print(PrintStream out, int maxRows, int from) {
        List<String[]> lines = new ArrayList<String[]>();
        lines.add(columns.toArray(new String[0]));
        int to = (int) Math.min((long) from + maxRows, rows.size());
        for (Object[] values : rows.subList(Math.min(from, to), to)) {
            String[] cells = new String[values.length];
            for (int column = 0; column < cells.length; column++) {
                cells[column] = String.valueOf(values[column]);
            }
            lines.add(cells);
        }
        int[] widths = new int[columns.size()];
        for (String[] cells : lines) {
            for (int column = 0; column < widths.length; column++) {
                widths[column] = Math.max(widths[column], cells[column].length());
            }
        }
        StringBuilder border = new StringBuilder("+");
        for (int width : widths) {
            char[] dashes = new char[width + 2];
            Arrays.fill(dashes, '-');
            border.append(dashes).append('+');
        }
        out.println(border);
        for (int line = 0; line < lines.size(); line++) {
            StringBuilder text = new StringBuilder("|");
            for (int column = 0; column < widths.length; column++) {
                String format = "%-" + Math.max(widths[column], 1) + "s";
                text.append(' ').append(String.format(format, lines.get(line)[column])).append(" |");
            }
            out.println(text);
            if (line == 0) {
                out.println(border);
            }
        }
        out.println(border);
    }
}
