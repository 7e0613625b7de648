package app.util2;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.widget.Chronometer;

import com.dalmevio.mse.activity.BaseActivity;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.taizou.yfsaas.R;

import java.util.HashMap;

import app.net.error.NetworkException;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import app.util.ToastUtils;

/**
 * 通话计时 (ActionHandler "durationRecord"): start() shows a running timer for the call on the
 * document and watches the call log; when the call ends its duration there (CallLogObserver), or
 * the timed seconds when it is ended by hand, is posted to /data/durationRecord with the same
 * fields the voice screen sends (document_id, fk_type, house_id or client_id).
 */
public class DurationRecordDialog {

    private final BaseActivity activity;
    private final String documentId;
    private final String fkType;
    private final String houseId;
    private final String clientId;
    private Chronometer chronometer;
    private AlertDialog dialog;
    private CallLogObserver callLog;

    public DurationRecordDialog(BaseActivity activity, String documentId, String fkType, String houseId,
                                String clientId) {
        this.activity = activity;
        this.documentId = documentId;
        this.fkType = fkType;
        this.houseId = houseId;
        this.clientId = clientId;
    }

    public void start() {
        chronometer = new Chronometer(activity);
        chronometer.setGravity(android.view.Gravity.CENTER);
        chronometer.setTextSize(28);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        callLog = new CallLogObserver(new Handler(Looper.getMainLooper()), activity,
                seconds -> activity.runOnUiThread(() -> record(seconds)));
        activity.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLog);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.duration_record_title)
                .setView(chronometer)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (d, which) -> stopWatching())
                .setPositiveButton(R.string.duration_record_end, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> record(getDuration()));
    }

    /** Seconds since start(). */
    public long getDuration() {
        return (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
    }

    private void stopWatching() {
        chronometer.stop();
        activity.getContentResolver().unregisterContentObserver(callLog);
    }

    private void record(long duration) {
        stopWatching();
        HashMap<String, String> map = URLParams.getURLParams();
        map.put("duration", duration + "");
        map.put("document_id", documentId);
        map.put("fk_type", fkType);
        map.put("house_id", houseId);
        map.put("client_id", clientId);
        SuccessCallback success = result -> {
            if (ResponseHandler.handleResponse(activity, result)) {
                ToastUtils.show(activity, activity.getString(R.string.duration_record_done));
                dialog.dismiss();
            }
        };
        FailureCallback failure = error -> ToastUtils.show(activity, error);
        try {
            HttpClient.getRequest().enqueue(4098, new UrlManager(activity).recordVoiceTime(), map, success,
                    failure, activity);
        } catch (NetworkException e) {
            ToastUtils.show(activity, e.getMessage());
        }
    }
}
