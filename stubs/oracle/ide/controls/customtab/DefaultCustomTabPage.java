// Stand-in for the host IDE's tab page: it is not to be had here.
package oracle.ide.controls.customtab;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.controls.ITabCloseListner;

/**
 * One tab of a worksheet's tabbed pane, with the listeners told when it closes.
 */
public class DefaultCustomTabPage {
    private final List<ITabCloseListner> closeListeners;

    public DefaultCustomTabPage(List<ITabCloseListner> closeListeners) {
        this.closeListeners = new ArrayList<ITabCloseListner>(closeListeners);
    }

    public List<ITabCloseListner> getCloseListeners() {
        return closeListeners;
    }
}
