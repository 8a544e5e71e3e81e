// Stand-in for the host IDE's resource bundle base class: it is not to be had here.
package oracle.dbtools.raptor.utils;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Serves the strings, messages, numbers, images and icons of one named bundle; an image or icon
 * key names a resource path that the given class loader loads.
 */
public class MessagesBase {
    private final ResourceBundle bundle;
    private final ClassLoader loader;

    protected MessagesBase(String bundleName, ClassLoader loader) {
        this.loader = loader;
        bundle = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), loader);
    }

    protected ResourceBundle getResourceBundle() {
        return bundle;
    }

    protected String getStringImpl(String key) {
        return bundle.getString(key);
    }

    protected String formatImpl(String key, Object... args) {
        return MessageFormat.format(getStringImpl(key), args);
    }

    protected Integer getIntegerImpl(String key) {
        return Integer.valueOf(getStringImpl(key));
    }

    protected Image getImageImpl(String key) {
        URL url = loader.getResource(getStringImpl(key));
        try {
            return url == null ? null : ImageIO.read(url);
        } catch (IOException exception) {
            return null;
        }
    }

    protected Icon getIconImpl(String key) {
        Image image = getImageImpl(key);
        return image == null ? null : new ImageIcon(image);
    }
}
