// Stand-in for the Alibaba (Aliyun) push SDK's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk):
// hands out the one CloudPushService of the process.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    private PushServiceFactory() {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
