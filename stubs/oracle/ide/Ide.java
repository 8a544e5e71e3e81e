// Stand-in for the host IDE's main entry: it is not to be had here.
package oracle.ide;

import java.awt.Frame;

/**
 * The host's main window, parent of its dialogs.
 */
public final class Ide {
    private Ide() {
    }

    /**
     * The showing window that holds the worksheet, or null when there is none.
     */
    public static Frame getMainWindow() {
        // Any showing frame counts in this stub, not only the host's main window.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) {
                return frame;
            }
        }
        return null;
    }
}
