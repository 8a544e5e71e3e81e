// Stand-in for the host IDE's exception handler: it is not to be had here.
package oracle.dbtools.raptor.utils;

/**
 * Reports an exception that no caller handles; here it goes to standard error.
 */
public final class ExceptionHandler {
    private ExceptionHandler() {
    }

    public static void handleException(Exception exception) {
        exception.printStackTrace();
    }
}
