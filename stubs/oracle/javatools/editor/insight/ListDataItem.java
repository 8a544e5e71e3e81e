// Stand-in for the host IDE's insight (completion) framework: it is not to be had here.
package oracle.javatools.editor.insight;

import javax.swing.Icon;

/**
 * One entry of a completion list.
 */
public abstract class ListDataItem {
    public abstract String getDisplayText();

    public abstract Icon getIcon();
}
