// Stand-in for the host IDE's background task and its task runner: they are not to be had here.
package oracle.dbtools.raptor.backgroundTask;

import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * A unit of work the host runs; {@link #run()} runs it at once on the calling thread and hands
 * anything the work throws to the {@link ExceptionHandler}. {@link #cancel()} is the host's Cancel.
 */
public abstract class RaptorTask<V> {
    private final RaptorTaskDescriptor descriptor = new RaptorTaskDescriptor();
    private volatile boolean cancelled;
    private final IRaptorTaskProgressUpdater progressUpdater = new IRaptorTaskProgressUpdater() {
        public void checkCanProceed() throws ExecutionException {
            if (cancelled) {
                throw new ExecutionException("Cancelled: " + descriptor.getMessage(), null);
            }
        }

        public RaptorTaskDescriptor getDescriptor() {
            return descriptor;
        }
    };

    public RaptorTask(String name, boolean interruptable, IRaptorTaskRunMode mode) {
        descriptor.setMessage(name);
    }

    protected abstract V doWork() throws TaskException;

    public IRaptorTaskProgressUpdater getRaptorTaskProgressUpdater() {
        return progressUpdater;
    }

    public void cancel() {
        cancelled = true;
    }

    public V run() {
        try {
            return doWork();
        } catch (Exception exception) {
            ExceptionHandler.handleException(exception);
            return null;
        }
    }
}
