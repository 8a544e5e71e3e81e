// Stand-in for the host IDE's code editor pane: it is not to be had here.
package oracle.javatools.editor;

import java.awt.Font;

import javax.swing.JEditorPane;

/**
 * A plain-text editor pane in a fixed-width font.
 */
public class BasicEditorPane extends JEditorPane {
    private static final long serialVersionUID = 1L;

    public BasicEditorPane() {
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
    }
}
