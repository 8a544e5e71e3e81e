// Stand-in for the host IDE's column sizer: it is not to be had here.
package oracle.dbtools.raptor.controls.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes each column of a table to its header and its widest cell.
 */
public final class ColumnAutoSizer {
    public static final int AUTO_FIT_OPTIMUM = 0;

    private ColumnAutoSizer() {
    }

    public static void autoResizeTable(JTable table, int mode) {
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int column = 0; column < table.getColumnCount(); column++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
            int width = headerRenderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false,
                    false, -1, column).getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            tableColumn.setPreferredWidth(width + table.getIntercellSpacing().width + 8);
        }
    }
}
