// Stand-in for the host IDE's worksheet context: it is not to be had here.
package oracle.dbtools.worksheet;

/**
 * What the host knows of one open worksheet; the stand-in holds nothing.
 */
public class WorksheetContext {
}
