/*
 * Static helpers that turn a PGQL result set into Swing table data: counts, header names and a
 * read-only DefaultTableModel. Each helper positions the cursor itself with beforeFirst or first,
 * so they can be called in any order on the same result set. Null input yields 0 or null. Query
 * errors show a dialog, and the helper then returns whatever it had gathered.
 */
package oracle.dbtools.pgql.utils;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import oracle.dbtools.pgql.PgqlResources;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.pg.rdbms.pgql.PgqlResultSet;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSetMetaData;

public final class PgqlResultSetUtils {
    /**
     * Counts rows by scanning from before the first row to the end, which leaves the cursor past
     * the last row.
     */
    public static int getRowCount(PgqlResultSet resultSet) {
        if (resultSet == null) {
            return 0;
        }

        int count = 0;

        try {
            resultSet.beforeFirst();

            while (resultSet.next()) {
                count++;
            }
        } catch (PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(),
                    PgqlResources.getString("EXECUTION_ERROR"), null);
        }

        return count;
    }

    public static int getColumnCount(PgqlResultSet resultSet) {
        if (resultSet == null) {
            return 0;
        }

        ResultSetMetaData resultSetMetaData = null;

        try {
            resultSet.first();
            resultSetMetaData = resultSet.getMetaData();
            resultSetMetaData.getColumnCount();
        } catch (PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(),
                    PgqlResources.getString("EXECUTION_ERROR"), null);
        }

        // Zero when the metadata could not be read.
        return resultSetMetaData == null ? 0 : resultSetMetaData.getColumnCount();
    }

    public static Vector<String> getResultSetColumnNames(PgqlResultSet resultSet) {
        if (resultSet == null) {
            return null;
        }

        Vector<String> columnNames = new Vector<String>();

        try {
            resultSet.first();
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();

            // The loop runs to columnCount inclusive. Index 0 becomes an empty header for a
            // row-number column, and indices 1..n are the real names. With 2 columns the result is
            // ["", name1, name2].
            for (int i = 0; i <= columnCount; i++) {
                columnNames.add(i != 0 ? metaData.getColumnName(i) : "");
            }
        } catch (PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(),
                    PgqlResources.getString("EXECUTION_ERROR"), null);
        }

        return columnNames;
    }

    public static DefaultTableModel resultSetToTableModel(PgqlResultSet resultSet) {
        if (resultSet == null) {
            return null;
        }

        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        Vector<String> columnNames = getResultSetColumnNames(resultSet);
        // Row numbers are 1-based, matching the first data row.
        int rowNumber = 1;

        try {
            resultSet.beforeFirst();

            while (resultSet.next()) {
                Vector<Object> currentRowData = new Vector<Object>();

                for (String columnName : columnNames) {
                    // The empty header marks the row-number column, which gets 1, 2, 3 and so on.
                    // Every other cell is fetched by its column name.
                    Object value = columnName.isEmpty() ? rowNumber : resultSet.getObject(columnName);
                    currentRowData.add(value);
                }

                data.add(currentRowData);
                rowNumber++;
            }
        } catch (PgqlException exception) {
            MessageDialog.error(Ide.getMainWindow(), exception.toString(),
                    PgqlResources.getString("EXECUTION_ERROR"), null);
        }

        // The anonymous subclass rejects every edit, so the results grid is display-only.
        return new DefaultTableModel(data, columnNames) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }
}
