// Stand-in for the Alibaba (Aliyun) push SDK's AliyunMessageIntentService (com.alibaba.sdk.android.push):
// the app's push service receives the SDK's intents (see CloudPushService) and this base hands
// each one to the matching callback.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    static final String EXTRA_KIND = "kind";
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_EXTRAS = "extras";
    static final String KIND_MESSAGE = "message";
    static final String KIND_NOTIFICATION = "notification";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    /**
     * This stub never calls onNotificationClickedWithNoAction or onNotificationReceivedInApp,
     * because onHandleIntent routes no action to them. The Aliyun SDK calls the first when a
     * notice whose open action is "none" is tapped, and the second when a notice arrives while the
     * app is in the foreground.
     */
    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    /** Runs on the service's worker thread for each intent the SDK starts it with. */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        switch (intent.getAction()) {
            case ACTION_RECEIVE:
                if (KIND_MESSAGE.equals(intent.getStringExtra(EXTRA_KIND))) {
                    CPushMessage message = new CPushMessage();
                    message.setMessageId(intent.getStringExtra(EXTRA_ID));
                    message.setTitle(title);
                    message.setContent(content);
                    onMessage(this, message);
                } else {
                    onNotification(this, title, content, extras(intent));
                }
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(this, title, content, new JSONObject(extras(intent)).toString());
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(this, intent.getStringExtra(EXTRA_ID));
                break;
            default:
                break;
        }
    }

    private static Map<String, String> extras(Intent intent) {
        Map<String, String> map = new HashMap<>();
        Bundle bundle = intent.getBundleExtra(EXTRA_EXTRAS);
        if (bundle != null) {
            for (String key : bundle.keySet()) map.put(key, bundle.getString(key));
        }
        return map;
    }
}
