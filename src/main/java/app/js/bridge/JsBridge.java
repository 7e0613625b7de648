/*
 * Receives JSON messages from page scripts through callBack. A set listener takes every message
 * raw and stops there. Otherwise, on the activity's UI thread, the "action" object is run through
 * ActionHandler, and then the "Navigation" value rebuilds the title bar from the views passed to
 * the constructor.
 */
package app.js.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.ActionHandler;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;

/**
 * What a page's script sends the app (window.goToAppAction.callBack(json)). A screen that set a
 * listener gets the text as it is (a form or detail built by the script); otherwise a message
 * with an "action" runs that action, and one with a "Navigation" redraws the page's title bar.
 */
public class JsBridge {

    public interface Listener {
        void onMessage(String message);
    }

    /**
     * When set, the listener replaces all built-in handling.
     */
    private Listener listener;
    private Activity activity;
    private LinearLayout backButton;
    private TextView titleView;
    private TextView rightText;
    private TextView lineView;
    private ImageView rightIcon;
    private RelativeLayout topBar;

    /**
     * Without an activity, messages reach only a listener; with neither, they are dropped.
     */
    public JsBridge() {
    }

    public JsBridge(Activity activity, LinearLayout backButton, TextView titleView, TextView rightText, TextView lineView,
                    ImageView rightIcon, RelativeLayout topBar) {
        this.activity = activity;
        this.backButton = backButton;
        this.titleView = titleView;
        this.rightText = rightText;
        this.lineView = lineView;
        this.rightIcon = rightIcon;
        this.topBar = topBar;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * WebView calls this on its own bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public void callBack(final String message) {
        // The listener runs on the bridge thread, so it must switch threads itself before touching
        // views.
        if (listener != null) {
            listener.onMessage(message);
            return;
        }
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                JSONObject json = new JSONObject(message);
                JSONObject action = json.optJSONObject("action");
                // A missing or empty action object is skipped.
                if (action != null && action.length() > 0) {
                    new ActionHandler(activity, EntityJsonParser.parseAction(action)).performAction();
                }
                // A message may carry both keys, and the action runs first.
                if (json.has("Navigation")) {
                    new NavigationBar(activity, backButton, titleView, rightText, rightIcon,
                            EntityJsonParser.parseNavigation(activity, json.optString("Navigation")), null, topBar, lineView).updateView();
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed and the message is ignored.
                e.printStackTrace();
            }
        });
    }
}
