import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.dbtools.pgql.editor.PGQLEditor;

/**
 * Does the host's part: opens the JDBC connection named by the first argument (default an
 * in-memory H2 database) and shows a PGQL worksheet on it in a window.
 */
public class PgqlWorksheetExample {
    public static void main(String[] args) throws SQLException {
        // Opened before any window exists, so a bad URL or a missing driver ends main with
        // SQLException. The one connection serves the whole worksheet.
        final Connection connection = DriverManager.getConnection(args.length > 0 ? args[0] : "jdbc:h2:mem:pgql");
        // Swing components are built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("PGQL Worksheet");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new PGQLEditor(connection));
            frame.setSize(900, 700);
            frame.setVisible(true);
        });
    }
}
