package app.im.core.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import app.chat.util.AppLogger;

/**
 * The IM session of the app's user. The app's login stores the IM account in the "token"
 * preferences (imUser, with imKey as its signature); the IM screens log in with it and log out of
 * IM while no session is held.
 */
public class LoginManager {

    private static final String TAG = "LoginManager";
    private static final LoginManager instance = new LoginManager();

    private boolean loggedIn;

    public static LoginManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Logs in to IM with the stored account. The session counts as held from the start of the
     * login, and is dropped again when the IM server refuses it; no stored account, no session.
     */
    public void login(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        String user = prefs.getString("imUser", "");
        if (TextUtils.isEmpty(user)) {
            setLoggedIn(false);
            return;
        }
        setLoggedIn(true);
        V2TIMManager.getInstance().login(user, prefs.getString("imKey", ""), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                AppLogger.i(TAG, "im login success");
            }

            @Override
            public void onError(int code, String desc) {
                AppLogger.e(TAG, "im login err = " + code + ", desc = " + desc);
                setLoggedIn(false);
            }
        });
    }
}
