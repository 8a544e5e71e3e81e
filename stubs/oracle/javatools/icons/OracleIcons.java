// Stand-in for the host IDE's icon set: it is not to be had here.
package oracle.javatools.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The host's named icons; each is a blank 16x16 placeholder here.
 */
public final class OracleIcons {
    private OracleIcons() {
    }

    public static Icon getIcon(String name) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
    }
}
