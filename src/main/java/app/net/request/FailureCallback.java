package app.net.request;

/** Receives the message of a request that failed (no connection, HTTP error, unreadable reply). */
public interface FailureCallback {
    void fail(String message);
}
