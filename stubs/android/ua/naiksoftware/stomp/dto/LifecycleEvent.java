// Replacement for the StompProtocolAndroid client (ua.naiksoftware.stomp), which no registry serves:
// a change of the connection's state, as StompClient.lifecycle() reports it.
package ua.naiksoftware.stomp.dto;

public class LifecycleEvent {

    public enum Type {
        OPENED, CLOSED, ERROR
    }

    private final Type type;
    private final Exception exception;

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    /** What went wrong, for ERROR events; null otherwise. */
    public Exception getException() {
        return exception;
    }
}
