/*
 * Keeps an app-wide picture of which activity is current, paused or stopped, and whether the app
 * is in the background, by registering activity lifecycle callbacks in onCreate. On each resume it
 * drives the face-lock flow through FaceLockManager and the flags in Global. When the app returns
 * to the foreground it calls BackstageApi with 1, and when the UI is hidden it calls it with 2. It
 * also pushes a pending VR message stored under a preferences key. The static instance and
 * applicationContext are assigned only after init() returns, so they are still null while init()
 * runs.
 */
package com.dalmevio.mse;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalmevio.mse.module.Global;

import basic.app.AppContext;
import app.im.TimInitializer;
import app.chat.util.PushHelper;
import app.dialog.PrefsStore;
import app.file.TextUtils2;
import app.ui.floating.UiStateHolder;
import app.util2.ZqVrHelper;
import app.util2.BackstageApi;
import app.util2.PermissionHelper;
import app.util2.FaceLockManager;

import io.flutter.embedding.engine.FlutterEngineGroup;

public class EallApplication extends Application {

    private static final String TAG = EallApplication.class.getSimpleName();
    /**
     * Static handle to this Application, set in onCreate; it is null before that.
     */
    public static Context applicationContext;

    /**
     * Set when an activity pauses and cleared when any activity resumes or when this same activity
     * is destroyed; isPausedOrStopped reads it together with stoppedActivity.
     */
    public Activity pausedActivity;
    public Activity stoppedActivity;
    public FlutterEngineGroup engines;

    /**
     * Becomes true when startedCount drops to zero and stays true until the next
     * onActivityResumed.
     */
    private boolean backgrounded = false;
    /**
     * Counts started minus stopped activities. When going from screen A to screen B, B starts
     * (count 2) before A stops (count 1), so an in-app switch never reaches zero.
     */
    private int startedCount = 0;
    private static EallApplication instance;
    public Activity currentActivity = null;

    /**
     * Creates the Flutter engine group and initializes the shared helpers; onCreate calls this
     * before setting instance.
     */
    private void init(){
        engines = new FlutterEngineGroup(this);
        AppContext.init(this);
        TimInitializer.init(this);
        PushHelper.getInstance().init(this);
    }

    public Activity getActivity(){
        return currentActivity;
    }

    public FlutterEngineGroup getEngines(){
        return this.engines;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    /**
     * True from a pause or stop until the next resume clears both fields.
     */
    public boolean isPausedOrStopped() {
        return (pausedActivity != null || stoppedActivity != null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        instance = this;
        applicationContext = this;
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currentActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity, so destroying an older activity does not clear a reference
                // to a newer one.
                if (currentActivity == activity) currentActivity = null;
                if (pausedActivity == activity) pausedActivity = null;
                if (stoppedActivity == activity) stoppedActivity = null;
                // Global.PHONE_VIEW is reset on the destroy of any activity, not only a particular
                // one.
                if (Global.PHONE_VIEW == 1) {
                    Global.PHONE_VIEW = 0;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                pausedActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                pausedActivity = null;
                stoppedActivity = null;

                String className = activity.getClass().getName();
                // Main tab, login, verification, welcome and face-detection screens are excluded,
                // so they never launch the face lock or restart its timer.
                if (!className.equals("com.dalmevio.mse.activity.MainTabActivity")
                        && !className.equals("com.dalmevio.mse.activity.LoginActivity")
                        && !className.equals("com.dalmevio.mse.activity.VerifyActivity")
                        && !className.equals("com.dalmevio.mse.activity.FaceActivity")
                        && !className.equals("com.dalmevio.mse.activity.Face2Activity")
                        && !className.equals("com.dalmevio.mse.activity.WelcomeActivity")
                        && !className.equals("com.dalmevio.mse.activity.qj.face.FaceV4Activity")
                        && !className.equals("com.dalmevio.mse.activity.qj.face.new_face.FaceDetectExpActivity")) {

                    // If a face check is pending it is shown now; otherwise the lock timer is
                    // restarted with Global.LOCK_ACTION.
                    if (Global.isShowFace){
                        FaceLockManager.launchFaceLock(activity);
                    } else {
                        FaceLockManager.startLockTimer(activity, Global.LOCK_ACTION);
                    }

                    // Outside the chat and message screens, a set IS_SUSPEND_BALL flag is turned
                    // into isShowFace = true, so the next resume of a screen that is not excluded
                    // launches the face lock.
                    if(!className.equals("com.galveren.tim.chat.ChatActivity")
                            && !className.equals("com.dalmevio.mse.activity.MessageActivity")
                            && Global.IS_SUSPEND_BALL && !Global.isShowFace){
                        Global.isShowFace = true;
                        Global.IS_SUSPEND_BALL = false;
                    }
                }

                if (backgrounded) {
                    // Cleared on this resume rather than on start, which comes first and would hide it.
                    backgrounded = false;
                    // This exclusion list differs from the one above: the main tab and
                    // Face2Activity are not excluded here, so returning to them still reports the
                    // foreground switch.
                    if (!className.equals("com.dalmevio.mse.activity.LoginActivity")
                            && !className.equals("com.dalmevio.mse.activity.VerifyActivity")
                            && !className.equals("com.dalmevio.mse.activity.WelcomeActivity")
                            && !className.equals("com.dalmevio.mse.activity.FaceActivity")
                            && !className.equals("com.dalmevio.mse.activity.qj.face.FaceV4Activity")
                            && !className.equals("com.dalmevio.mse.activity.qj.face.new_face.FaceDetectExpActivity")) {
                        // Code 1 marks a return to the foreground; onTrimMemory sends 2 when the
                        // UI is hidden.
                        BackstageApi.requestBackstage(EallApplication.getInstance(), 1);
                    }
                }

                // The VR message is pushed only when no face check is pending, and only if the
                // stored preference string is not empty.
                if (!Global.isShowFace) {
                    String msg = PrefsStore.getString("vr_take_look_message");
                    if(!TextUtils2.isEmpty(msg)){
                        ZqVrHelper.pushVRMessage(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Still true at this point because the flag is cleared only in onActivityResumed,
                // which runs after onActivityStarted.
                if (backgrounded) {
                    Log.d(TAG, "应用切到前台");
                    // 切换回前台时处理状态
                    if(UiStateHolder.showLoading.getValue() != null
                            && UiStateHolder.showLoading.getValue()
                            && !PermissionHelper.canDrawOverlays(applicationContext)){
                        UiStateHolder.showLoading.setValue(Boolean.FALSE);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                stoppedActivity = activity;
                startedCount--;
                // Zero means no activity is started, meaning the whole app has gone to the
                // background.
                if (startedCount == 0) {
                    backgrounded = true;
                    Log.d(TAG, "应用切到后台");
                }
                // While a face check is pending, face-detection activities are finished as soon as
                // they stop.
                if (Global.isShowFace) {
                    String className = activity.getClass().getName();
                    if (className.equals("com.dalmevio.mse.activity.qj.face.FaceV4Activity")
                            || className.equals("com.dalmevio.mse.activity.qj.face.new_face.FaceDetectExpActivity")) {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
        });
    }

    /**
     * Returns null until onCreate has run.
     */
    public static EallApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // currentActivity is cleared only on destroy, so this may be an activity that is already
        // stopped.
        Activity activity = EallApplication.getInstance().getActivity();
        // Nothing to report while no activity is being tracked.
        if(activity == null)return;
        String className = activity.getClass().getName();
        if (!className.equals("com.dalmevio.mse.activity.LoginActivity")
                && !className.equals("com.dalmevio.mse.activity.VerifyActivity")
                && !className.equals("com.dalmevio.mse.activity.WelcomeActivity")
                && !className.equals("com.dalmevio.mse.activity.FaceActivity")) {
            // TRIM_MEMORY_UI_HIDDEN is the level Android sends when the app's UI is no longer
            // visible.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                BackstageApi.requestBackstage(this, 2);
                Log.e(TAG, "后台");
            }
        }
    }
}
