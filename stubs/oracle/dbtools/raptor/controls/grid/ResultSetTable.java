// Stand-in for the host IDE's result grid: it is not to be had here.
package oracle.dbtools.raptor.controls.grid;

import javax.swing.JTable;

/**
 * A table of query results. Its row header is empty: the model's first column numbers the rows.
 */
public class ResultSetTable extends JTable {
    private static final long serialVersionUID = 1L;
    private final JTable rowHeader = new JTable();

    public ResultSetTable(String name) {
        setName(name);
    }

    /**
     * The stand-in has no column selector, so this is not read.
     */
    public void setColumnSelectorAvailable(boolean available) {
    }

    public JTable getRowHeader() {
        return rowHeader;
    }
}
