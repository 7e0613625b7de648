package app.chat.util;

import app.im.TimInitializer;

/**
 * What the app does with its offline-push state when it comes back to the front: the user now
 * sees the messages, so the launcher icon's count is cleared.
 */
public class PushHelper {

    private static final PushHelper instance = new PushHelper();

    public static PushHelper getInstance() {
        return instance;
    }

    public void onAppForeground() {
        BadgeManager.show(TimInitializer.getApplication(), 0);
    }
}
