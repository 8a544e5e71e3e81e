// Stand-in for the host IDE's task failure: it is not to be had here.
package oracle.dbtools.raptor.backgroundTask;

/**
 * Thrown by a task's work.
 */
public class TaskException extends Exception {
    private static final long serialVersionUID = 1L;
}
