package app.main.common.chart;

/** RingView's data can't be drawn as a ring. */
public class RingException extends Exception {

    public RingException(String message) {
        super(message);
    }
}
