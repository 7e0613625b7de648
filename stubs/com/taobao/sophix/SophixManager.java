// Stand-in for the Sophix hot-fix SDK's SophixManager (com.taobao.sophix): keeps the settings the
// app gives and, on initialize, loads no patch and reports that to the status listener.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {
    /** Status code reported by this stand-in: no patch was loaded. */
    public static final int CODE_NO_PATCH = 0;
    private static final String TAG = "SophixManager";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private boolean usingEnhance;
    private String appVersion;
    private String idSecret, appSecret, rsaSecret;
    private boolean debug, fullLog;
    private PatchLoadStatusListener listener;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setUsingEnhance(boolean usingEnhance) {
        this.usingEnhance = usingEnhance;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        this.idSecret = idSecret;
        this.appSecret = appSecret;
        this.rsaSecret = rsaSecret;
        return this;
    }

    public SophixManager setEnableDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        this.fullLog = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Loads no patch: reports CODE_NO_PATCH for the app version set. */
    public void initialize() {
        if (context == null) {
            throw new IllegalStateException("setContext must be called before initialize");
        }
        String info = "no patch for version " + appVersion;
        if (debug || fullLog) {
            Log.d(TAG, info + (usingEnhance ? " (enhanced)" : ""));
        }
        if (listener != null) {
            listener.onLoad(0, CODE_NO_PATCH, info, 0);
        }
    }
}
