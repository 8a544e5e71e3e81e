package oracle.dbtools.pgql.commands;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.worksheet.WorksheetContext;
import oracle.javatools.editor.BasicEditorPane;

/**
 * A panel of read-only text for a worksheet: the Script Output tab, or the message of an error tab.
 */
public class PgqlScriptRunnerPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final BasicEditorPane textPane = new BasicEditorPane();
    private final WorksheetContext worksheetContext;

    public PgqlScriptRunnerPanel(String title, WorksheetContext worksheetContext) {
        // The text pane fills the centre inside a scroller, so long output scrolls instead of
        // growing the panel.
        super(new BorderLayout());
        this.worksheetContext = worksheetContext;
        setName(title);
        // Output is only for reading; users cannot type into it.
        textPane.setEditable(false);
        add(new JScrollPane(textPane), BorderLayout.CENTER);
    }

    public BasicEditorPane getTextPane() {
        return textPane;
    }
}
