/*
 * Stub Application that sets up MultiDex and the Sophix hot-patch manager in attachBaseContext,
 * before the real application named by @SophixEntry, EallApplication, is started. The app version
 * passed to Sophix is read from the package manager, and the patch-load callback only writes log
 * messages.
 */
package com.dalmevio.mse;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

import androidx.multidex.MultiDex;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";

    @Keep
    @SophixEntry(EallApplication.class)
    public static class RealApplicationStub {}

    private void initSophix() {
        // Used as the version if the package-info lookup throws.
        String appVersion="0.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) { }

        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setUsingEnhance(true)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(true)
                .setEnableFullLog()
                .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {
                    // 1: patch loaded, 12: patch preloaded, takes effect after restart
                    if (code == 1) {
                        Log.i(TAG, "sophix load patch success!");
                    } else if (code == 12) {
                        Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                    }
                }).initialize();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex is installed before initSophix() runs, inside attachBaseContext, so it is in
        // place before onCreate.
        MultiDex.install(this);
        initSophix();
    }
}
