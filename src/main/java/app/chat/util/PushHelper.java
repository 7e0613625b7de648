package app.chat.util;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import app.im.TimInitializer;

/**
 * The app's push: set going with the app (the SDK, then this device's registration, before the login
 * binds the account), and what it does with its offline-push state when it comes back to the front:
 * the user now sees the messages, so the launcher icon's count is cleared.
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    private static final PushHelper instance = new PushHelper();

    public static PushHelper getInstance() {
        return instance;
    }

    public void init(Application app) {
        PushServiceFactory.init(app);
        PushServiceFactory.getCloudPushService().register(app, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "push registered, device " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "push register failed: " + errorCode + " " + errorMessage);
            }
        });
    }

    public void onAppForeground() {
        BadgeManager.show(TimInitializer.getApplication(), 0);
    }
}
