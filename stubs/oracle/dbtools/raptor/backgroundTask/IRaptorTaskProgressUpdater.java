// Stand-in for the host IDE's task progress updater: it is not to be had here.
package oracle.dbtools.raptor.backgroundTask;

import java.util.concurrent.ExecutionException;

/**
 * What a running task reports to and asks of the host.
 */
public interface IRaptorTaskProgressUpdater {
    /**
     * Throws once the task has been cancelled.
     */
    void checkCanProceed() throws ExecutionException;

    RaptorTaskDescriptor getDescriptor();
}
