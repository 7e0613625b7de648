package app.chat.util;

import android.util.Log;

/**
 * The IM screens' log: Android's log under the caller's tag.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
