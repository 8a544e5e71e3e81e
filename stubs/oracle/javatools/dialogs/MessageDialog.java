// Stand-in for the host IDE's message dialogs: they are not to be had here.
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Error dialogs over a parent window; with no display the title and message go to standard error.
 */
public final class MessageDialog {
    private MessageDialog() {
    }

    public static void error(Component parent, String message, String title, String helpTopic) {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title + ": " + message);
        } else {
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        }
    }
}
