// Stand-in for the Alibaba (Aliyun) push SDK's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk):
// hands out the one CloudPushService of the process, which registers the device only after init.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();
    private static boolean initialized;

    private PushServiceFactory() {
    }

    /** Sets the SDK going for the application. */
    public static void init(Context applicationContext) {
        initialized = applicationContext != null;
    }

    /** Whether init has run (what CloudPushService.register needs). */
    public static boolean isInitialized() {
        return initialized;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
