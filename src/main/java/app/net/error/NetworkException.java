package app.net.error;

/** Thrown when a request cannot be sent at all: no network, or an address that is not a URL. */
public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
