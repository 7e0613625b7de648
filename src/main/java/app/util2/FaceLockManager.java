/*
 * Runs a repeating idle-lock check that, once the set idle time has passed, opens the face
 * verification screen over the current activity. startLockTimer always cancels the existing timer
 * first, so at most one static Timer is live at a time. Each tick reads the current foreground
 * activity and the shared Global flags. Before launching the lock it sets Global.isShowFace, which
 * makes later startLockTimer calls return early and makes later ticks cancel their own timer.
 * launchFaceLock also cancels the timer, so the check stays off until startLockTimer is called
 * again.
 */
package app.util2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalmevio.mse.EallApplication;
import com.dalmevio.mse.activity.qj.face.FaceV4Activity;
import com.dalmevio.mse.module.Global;

import app.dialog.PrefsStore;
import app.common.im.helper.FaceStatusReporter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The type Face lock manager.
 */
public class FaceLockManager {
    /**
     * The single live lock timer, or null when none is scheduled; changed only inside methods
     * synchronized on the class.
     */
    private static Timer lockTimer;
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;

    /**
     * Cancel lock timer.
     */
    public static synchronized void cancelLockTimer() {
        if (lockTimer != null) {
            // purge drops the cancelled tasks, and the null lets the next start build a fresh
            // Timer, because a cancelled Timer cannot schedule again.
            lockTimer.cancel(); //先清空之前的
            lockTimer.purge();
            lockTimer = null;
        }
    }

    /**
     * Start lock timer synchronized.
     *
     * @param context the context
     * @param action  the action
     */
    public static synchronized void startLockTimer(final Context context, final String action) {
        cancelLockTimer();
        // No timer is armed while the face screen is already up or PHONE_VIEW is 1; the cancel
        // above has already cleared any old one.
        if (Global.isShowFace || Global.PHONE_VIEW == 1) {
            return;
        }
        if (lockTimer == null) {
            lockTimer = new Timer();
            System.out.println(new Date().toLocaleString());
        }
        // Captured so the task can tell whether it still owns lockTimer after a later start has
        // replaced it.
        final Timer timer = lockTimer;
        // The first run comes after one period and then repeats at that period, on the Timer's own
        // thread: LOCK_TIME 5 gives 5 * 60 * 1000 = 300000 ms.
        lockTimer.schedule(new TimerTask() {
            public void run() {
                Activity cActivity = EallApplication.getInstance().getActivity();
                // With no current activity this tick does nothing, but the timer keeps running.
                if (cActivity == null) {
                    return;
                }
                String cName = cActivity.getClass().getName();
                // Ticks for any other action value do nothing.
                if (Global.LOCK_ACTION.equals(action)) {
                    if (Global.isShowFace || Global.PHONE_VIEW == 1) {
                        // The flags can change after scheduling, so each tick checks them again.
                        cancelOwnTimer(timer);
                        return;
                    }
                    // On the login, verification, face, face-detect and welcome screens the timer
                    // cancels itself rather than locking.
                    if (!(cName.equals("com.dalmevio.mse.activity.LoginActivity")
                            || cName.equals("com.dalmevio.mse.activity.VerifyActivity")
                            || cName.equals("com.dalmevio.mse.activity.qj.face.FaceV4Activity")
                            || cName.equals("com.dalmevio.mse.activity.qj.face.new_face.FaceDetectExpActivity")
                            || cName.equals("com.dalmevio.mse.activity.qj.WelcomeV2Activity")
                    )) {
                        //登陆页面 和验证码页面 以及人脸识别页面不用在显示 人脸识别
                        Global.isShowFace = true;
                        // The flag is set even when the app is in the background, so the lock is
                        // not launched then, but new timers still stay off.
                        if (!EallApplication.getInstance().isBackgrounded()) {
                            launchFaceLock(context);
                        }
                    } else {
                        cancelOwnTimer(timer);
                    }
                }
            }
        }, Global.LOCK_TIME * 60 * 1000, Global.LOCK_TIME * 60 * 1000);
    }

    /**
     * Cancels lockTimer through the normal path only if this task's timer is still the current
     * one.
     */
    private static synchronized void cancelOwnTimer(Timer timer) {
        if (lockTimer == timer) {
            cancelLockTimer();
        } else {
            timer.cancel();
        }
    }

    // Shows the face verification screen as a lock
    public static void launchFaceLock(Context context) {
        // Clearing the timer first stops further ticks while the lock screen is showing.
        cancelLockTimer();
        BackstageApi.requestBackstage(context, 4);
        Intent intent = new Intent(context, FaceV4Activity.class);
        intent.putExtra("userId", PrefsStore.getString("fromId"));
        // NEW_TASK is needed because the context may not be an Activity, for example when this
        // runs from a timer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "Lock" extra marks this launch as a lock rather than a normal face check.
        intent.putExtra("Lock", true);
        context.startActivity(intent);
        FaceStatusReporter.report(context, PrefsStore.getString("fromId"));
    }
}
