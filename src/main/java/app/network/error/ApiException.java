package app.network.error;

/**
 * An API answer that can't be read as the data asked for; ExceptionHandler reports it as a parse
 * error.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
