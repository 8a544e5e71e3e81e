// Stand-in for the host IDE's task run mode: it is not to be had here.
package oracle.dbtools.raptor.backgroundTask;

/**
 * How the host would run a task; the stand-in runs every task at once on the calling thread, so
 * the mode is not read.
 */
public interface IRaptorTaskRunMode {
}
