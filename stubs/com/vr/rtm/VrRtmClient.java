// Stand-in for the VR vendor's real-time messaging client (com.vr.rtm, a vendor SDK that is no
// library anywhere): keeps the login; messages are sent only while logged in, and reach no server.
package com.vr.rtm;

import android.content.Context;
import android.util.Log;

public class VrRtmClient {
    private static final String TAG = "VrRtmClient";
    private static final VrRtmClient sInstance = new VrRtmClient();
    private String userId;
    private String token;

    public static VrRtmClient getInstance() {
        return sInstance;
    }

    public static void login(Context context, String userId, String token) {
        sInstance.userId = userId;
        sInstance.token = token;
    }

    public static void logout() {
        sInstance.userId = null;
        sInstance.token = null;
    }

    public static boolean isLoggedIn() {
        return sInstance.userId != null && sInstance.token != null;
    }

    /** Returns whether the message went out: only a logged-in client sends. */
    public boolean sendMessage(String message) {
        if (!isLoggedIn()) return false;
        Log.i(TAG, userId + " sends " + message);
        return true;
    }
}
