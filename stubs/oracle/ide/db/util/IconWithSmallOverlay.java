// Stand-in for the host IDE's overlaid icon: it is not to be had here.
package oracle.ide.db.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * A base icon with the overlay painted at half size over its lower right corner.
 */
public class IconWithSmallOverlay implements Icon {
    private final Icon base;
    private final Icon overlay;

    public IconWithSmallOverlay(Icon base, Icon overlay) {
        this.base = base;
        this.overlay = overlay;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        base.paintIcon(component, graphics, x, y);
        Graphics2D small = (Graphics2D) graphics.create();
        small.translate(x + getIconWidth() / 2, y + getIconHeight() / 2);
        small.scale(0.5, 0.5);
        overlay.paintIcon(component, small, 0, 0);
        small.dispose();
    }

    public int getIconWidth() {
        return base.getIconWidth();
    }

    public int getIconHeight() {
        return base.getIconHeight();
    }
}
