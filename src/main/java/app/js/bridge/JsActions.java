package app.js.bridge;

/**
 * The names the app's web content reaches it by.
 */
public final class JsActions {
    /** The object a page's script calls (JsBridge). */
    public static final String goToAppAction = "goToAppAction";

    private JsActions() {
    }
}
