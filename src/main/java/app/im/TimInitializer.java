/*
 * Starts the Tencent IM UI kit with the host Application and tracks whether the app is in the
 * foreground or the background. init stores the Application in a static field. initTUIKit then
 * passes it to TUIKit.init with a config from TuiKitConfigBuilder, registers LifecycleCallbacks
 * and adds the new-message listener. getApplication returns the stored Application to other
 * classes as a Context, so it returns null until init has run. LifecycleCallbacks counts started
 * activities and reports foreground or background changes to the offline push manager.
 */
package app.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import app.im.config.TuiKitConfigBuilder;
import android.util.Log;
import app.chat.util.MessageNotifier;
import app.chat.util.PushHelper;

public class TimInitializer {

    private static final String TAG = "c";

    // 腾讯云 IM 的 SDKAppID
    private static final int SDK_APP_ID = 0;

    /**
     * Set only by init; stays null before then, which getApplication and initTUIKit both depend
     * on.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
        initTUIKit();
    }

    // 初始化TUIKit
    private static void initTUIKit() {
        // The SDK is initialized before the lifecycle callbacks are registered, because those
        // callbacks call into V2TIMManager and ConversationManagerKit.
        TUIKit.init(application, SDK_APP_ID, new TuiKitConfigBuilder().build());
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        TUIKit.addIMEventListener(MessageNotifier.newMessageListener);
    }

    // 获取Application的Context
    public static Context getApplication() {
        return application;
    }


    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Records whether the most recently stopped activity was stopping for a configuration
         * change, so that the next start is not reported as a return to the foreground.
         */
        private boolean configChanging;
        /**
         * Number of activities between onStart and onStop; 0 means none is visible.
         */
        private int startedCount = 0;

        private LifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++startedCount;

            // Example: the app is in the background and a screen starts, so the count goes from 0
            // to 1 with configChanging false and the foreground is reported. After a rotation the
            // new activity also takes the count from 0 to 1, but configChanging is true, so
            // nothing is reported.
            if (startedCount == 1 && !configChanging) {
                // 应用回到前台
                Log.i(TimInitializer.getTag(), "application enter foreground");
                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TimInitializer.getTag(), "doForeground success");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TimInitializer.getTag(), "doForeground err = " + code + ", desc = " + desc);
                    }
                });
                // PushHelper is also told about the return, after the SDK call has been queued.
                PushHelper.getInstance().onAppForeground();
            }

            // Reset after every start, so only the start directly after a config-changing stop is
            // skipped.
            configChanging = false;

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            --startedCount;

            // Reaching 0 means no activity of the app is started any more.
            if (startedCount == 0) {
                // 应用退到后台
                Log.i(TimInitializer.getTag(), "application enter background");
                // The current unread total from the conversation list is handed to the push
                // manager along with the background state.
                int totalUnreadCount = ConversationManagerKit.getInstance().getUnreadTotal();
                V2TIMManager.getOfflinePushManager().doBackground(totalUnreadCount, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TimInitializer.getTag(), "doBackground success");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TimInitializer.getTag(), "doBackground err = " + code + ", desc = " + desc);
                    }
                });

                // Adds the new-message listener again each time the app goes to the background.
                TUIKit.addIMEventListener(MessageNotifier.newMessageListener);
            }

            // Read by the next onActivityStarted, and stored after the count check so it does not
            // affect this stop.
            configChanging = activity.isChangingConfigurations();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Returns the log tag that LifecycleCallbacks uses for its log lines.
     */
    public static String getTag() {
        return TAG;
    }
}
