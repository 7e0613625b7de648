package app.listener;

/**
 * Told when a filter or form widget has changed its value, so the screen can reload with it.
 */
public interface ChangeListener {
    void onChange();
}
