// Stand-in for the host IDE's tab close listener: it is not to be had here.
package oracle.dbtools.raptor.controls;

/**
 * Told when the tab it was added with has been closed.
 */
public interface ITabCloseListner {
    void tabClosed();
}
