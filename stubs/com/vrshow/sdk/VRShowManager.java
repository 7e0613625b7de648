// Stand-in for the VR showing SDK's manager (com.vrshow, a vendor SDK that is no library anywhere):
// a plain session in the given WebView that reaches no server; leaving it closes it.
package com.vrshow.sdk;

import android.webkit.WebView;

import com.vrshow.api.event.listener.VRShowListener;

public class VRShowManager {
    private static final VRShowManager sInstance = new VRShowManager();
    private VRShowListener listener;

    public static VRShowManager getInstance() {
        return sInstance;
    }

    /** The session would show in webView; this one reaches no server, so nothing loads there. */
    public void start(WebView webView, VRShowListener listener) {
        this.listener = listener;
    }

    /** Leaves the running session, which reports its close. */
    public void leave() {
        VRShowListener l = listener;
        listener = null;
        if (l != null) l.onClose();
    }

    /** Refuses the incoming call; no session starts. */
    public void reject() {
        listener = null;
    }

    public void release() {
        listener = null;
    }
}
