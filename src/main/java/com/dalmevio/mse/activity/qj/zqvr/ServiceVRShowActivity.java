/*
 * Shows an incoming VR showing call screen with a ringtone and the caller's name, then either
 * joins the VR session in a WebView or rejects it. onCreate reads the name from the JSON extra,
 * registers a local receiver for the cancel action, starts the ringtone and asks for audio
 * permission. accept stops the ring, lays the parent class's WebView over the content root and
 * hands it to VRShowManager, while refuse rejects and closes. The session ends through a state
 * value of 5, the SDK close callback, the back dialog or the cancel broadcast, and onDestroy
 * releases the manager, the receiver, the WebView attachment and the ringtone.
 */
package com.dalmevio.mse.activity.qj.zqvr;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taizou.yfsaas.R;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.core.media.player.RingtonePlayer;
import com.vrshow.api.event.listener.VRShowListener;
import com.vrshow.sdk.VRShowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceVRShowActivity extends VRWebViewActivity {


    /**
     * Action sent through LocalBroadcastManager to end the call; cancelCallReceiver listens for it
     * from onCreate until onDestroy.
     */
    public static final String ACTION_CANCEL_CALL = "android.intent.extra.cancelCall";
    private static final String TAG = "ZQ_ServiceVRShow";
    /**
     * Intent extra key holding a JSON string, of which only the name field is read for the ring
     * screen.
     */
    public static final String EXTRA_INFO = "extra_info";
    private View ringLayout;
    private LocalBroadcastManager localBroadcastManager;
    private ViewGroup contentView;

    public void accept(View view) {
        RingtonePlayer.stop();
        ringLayout.setVisibility(View.GONE);
        //添加WebView
        contentView = findViewById(android.R.id.content);
        // android.R.id.content is the root frame that holds the inflated layout, so the full-size
        // WebView added here covers it; contentView is kept so onDestroy can detach the view
        // again.
        contentView.addView(getWebView());

        // The WebView is attached first and then handed to the SDK, with a listener whose
        // callbacks only log events or close the activity.
        VRShowManager.getInstance().start(getWebView(), new VRShowListener() {
            @Override
            public void onGoodsInfo(String vrShopDetail) {
                Log.i(TAG, "handle vrshow event:商品信息：" + vrShopDetail);
            }


            @Override
            public void onGuideEvent(String s) {
                Log.i(TAG, "handle vrshow event:带看事件信息：" + s);
            }

            @Override
            public void onStateChanged(int state, int reason) {
                Log.i(TAG, "vr show state:" + state + ",reason:" + reason);
                // A state value of 5 shows the connection-failed message and closes the screen;
                // every other state is only logged.
                if (state == 5) {
                    Toast.makeText(getApplicationContext(), getString(R.string.vr_show_connect_failed), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onClose() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back does not leave at once: a dialog asks first, and only its positive button calls
        // leave on the manager and then the default back handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.whether_leave_vrshow);
        builder.setPositiveButton(R.string.back, (dialogInterface, i) -> {
            VRShowManager.getInstance().leave();
            super.onBackPressed();
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_v_r_show);
        //显示相关人员
        ringLayout = findViewById(R.id.layout_ring);
        TextView textView = ringLayout.findViewById(R.id.tv_name);
        try {
            // If the extra is not valid JSON, the exception is printed and the name view keeps its
            // layout text; an object without a name shows an empty string, the default of
            // optString.
            JSONObject json = new JSONObject(getIntent().getStringExtra(EXTRA_INFO));
            textView.setText(json.optString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //注册取消呼叫广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so a cancel broadcast can close the
        // screen both before and after accept.
        localBroadcastManager.registerReceiver(cancelCallReceiver, new IntentFilter(ACTION_CANCEL_CALL));


        RingtonePlayer.play(this);
        //如果录音权限没开启，这里申请
        if (checkRecordAudio(Manifest.permission.RECORD_AUDIO, REQUEST_RECORD_AUDIO)) {
            Log.i(TAG, "checkSelfPermission succeed");
        }
    }

    private final BroadcastReceiver cancelCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action before closing, so any other intent reaching this receiver is
            // ignored.
            if (intent.getAction().equals(ACTION_CANCEL_CALL)) {
                Toast.makeText(context.getApplicationContext(), R.string.cacel_call, Toast.LENGTH_SHORT).show();
                //挂断电话即直接关闭activity
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        //结束VR看房
        VRShowManager.getInstance().release();
        localBroadcastManager.unregisterReceiver(cancelCallReceiver);
        // contentView is set only in accept, so a call that was never accepted has no WebView to
        // detach; detaching happens before super.onDestroy, where the parent destroys the WebView.
        if (contentView != null && getWebView() != null) {
            contentView.removeView(getWebView());
        }

        RingtonePlayer.stop();

        super.onDestroy();
    }

    private static final int REQUEST_RECORD_AUDIO = 22;

    /**
     * @param permission  Manifest.permission.RECORD_AUDIO
     * @param requestCode 请求权限码 22
     * @return 是否有权限
     */
    public boolean checkRecordAudio
    (String permission, int requestCode) {
        // 如果权限 为 PackageManager.PERMISSION_GRANTED -> true ,否则-> false


        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(this, new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            // Returns false right after the request is made, before the user has answered.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_RECORD_AUDIO) {
            // grantResults follows the order of the requested array, so index 0 is RECORD_AUDIO;
            // the two storage results are not checked, and a denial shows nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.record_audio_permission_request_succeed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void refuse(View view) {
        // Declining hides the ring screen, tells the manager to reject and closes; the ringtone is
        // stopped later in onDestroy.
        ringLayout.setVisibility(View.GONE);
        VRShowManager.getInstance().reject();
        finish();
    }

}
