// Stand-in for the host IDE's task descriptor: it is not to be had here.
package oracle.dbtools.raptor.backgroundTask;

/**
 * What the host shows of a running task: the message it was last given.
 */
public class RaptorTaskDescriptor {
    private String message;

    public String getMessage() {
        return message;
    }

    public RaptorTaskDescriptor setMessage(String message) {
        this.message = message;
        return this;
    }
}
