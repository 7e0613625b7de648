// Stand-in for the VR showing SDK's session (vrsdk, a vendor SDK that is no library anywhere): a plain
// connection that reaches no server. A connect with a token reports "connected" (state 3), one
// without reports an expired token; no calls arrive.
package vrsdk.show;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import vrsdk.core.connection.VrConnectionListener;
import vrsdk.core.rtc.call.VrCallListener;

public class VrShowSession {
    private static final int STATE_CONNECTED = 3;
    private static final VrShowSession sInstance = new VrShowSession();
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private String token;
    private VrCallListener callListener;

    public static VrShowSession instance() {
        return sInstance;
    }

    /** key is the vendor app key, which only the vendor's server reads. */
    public static void connect(String key, String token, final VrConnectionListener listener) {
        sInstance.token = token;
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(sInstance.token)) listener.onTokenExpired();
                else listener.onConnectionStateChanged(STATE_CONNECTED, 0);
            }
        });
    }

    /** A renewed token, used from now on. */
    public static void saveToken(String token) {
        sInstance.token = token;
    }

    public void registerCallListener(VrCallListener listener) {
        callListener = listener;
    }

    /** Drops the call listener. */
    public void release() {
        callListener = null;
    }
}
