/*
 * A ContentObserver that reacts to call-log changes once it is registered with a ContentResolver.
 * On each change it queries the newest row on a single background thread. If that row differs from
 * the last one seen and is an outgoing call, its duration in seconds goes to CallDurationListener.
 * Without READ_CALL_LOG, both query paths show a toast and stop.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import androidx.core.content.ContextCompat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallLogObserver extends ContentObserver {
    private Context context;
    private final static Uri callLogUri = CallLog.Calls.CONTENT_URI;
    public ExecutorService executor;
    /**
     * Static, so all instances share it. It starts at 0, so the first check after the process
     * starts treats the newest row as new unless that row's id is 0.
     */
    private volatile static int lastCallId;
    private CallDurationListener listener;

    // 通话时长回调接口
    public interface CallDurationListener {
        void onDurationReceived(int seconds);
    }

    public CallLogObserver(Handler handler, Context context, CallDurationListener listener) {
        super(handler);
        this.context = context;
        // A single-thread executor runs the checks one at a time in submission order, so a burst
        // of onChange calls cannot overlap.
        this.executor = Executors.newSingleThreadExecutor();
        this.listener=listener;

    }

    // 查询最新通话记录ID
    public int getLatestCallId() {
        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.toastShortMessage("没有获取到通话记录权限");
                return -1;
            }
            Cursor cursor = context.getContentResolver().query(callLogUri, null, null, null, "date desc");
            try {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastShortMessage("没有获取到通话id");
            return -1;
        }
    }

    // 检查是否有新通话记录
    public void checkNewCall() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.toastShortMessage("没有获取到通话记录权限");
                        return;
                    }
                    Cursor cursor = context.getContentResolver().query(callLogUri, null, null, null, "date desc");
                    try {
                    // The newest row from this cursor is compared against a second query made
                    // through getLatestCallId. The listener is called only for outgoing calls and
                    // runs on the executor thread, not the main thread. lastCallId is updated for
                    // a new row of any type, so an incoming call is not checked again.
                    if (cursor.moveToNext()) {
                        if (lastCallId != getLatestCallId()) {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            int type = cursor.getInt(cursor.getColumnIndex("type"));
                            String phoneNumber = cursor.getString(cursor.getColumnIndex("number"));
                            int time = cursor.getInt(cursor.getColumnIndex("duration"));// 时长
                            Log.d("ddddddddddddddd",new StringBuffer()
                                    .append("\nID：").append(id)
                                    .append("\n类型：").append(type)
                                    .append("\n号码：").append(phoneNumber)
                                    .append("\n时长：").append(time)
                                    .toString());
                            if (type == CallLog.Calls.OUTGOING_TYPE){
                                listener.onDurationReceived(time);
                            }
                            lastCallId = id;
                        }
                    }
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toastShortMessage("没有获取到通话信息");
                }
            }
        });
    }

    @Override
    public void onChange(boolean selfChange) {
        // onChange runs on the handler's thread. Handing the work to the executor keeps the
        // queries off that thread.
        super.onChange(selfChange);
        checkNewCall();
    }
}
