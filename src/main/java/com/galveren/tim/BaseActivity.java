/*
 * Base screen for the chat activities. It styles the status bar when created. On each start it
 * checks the login flag held by LoginManager, and on the first start of an instance it overlays a
 * watermark with the stored user name and department.
 */
package com.galveren.tim;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.BarUtils;

import androidx.annotation.Nullable;

import app.im.core.login.LoginManager;
import android.util.Log;
import app.chat.util.WatermarkBuilder;
import com.taizou.yfsaas.R;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set once the watermark is added, so later starts of the same instance don't add it again.
     */
    private boolean isAdd;

    /**
     * Does not wait for the TUIKit callback; the shared login flag is cleared as soon as the
     * logout call returns.
     */
    public static void logout() {
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {

            }

            @Override
            public void onSuccess(Object data) {

            }
        });
        LoginManager.getInstance().setLoggedIn(false);
    }

    public static void water(Activity activity, String content) {
        WatermarkBuilder.getInstance()
                .setText(content)
                .setColor(Color.parseColor("#14000000"))
                .setTextSize(14f)
                .setRotation(-10f)
                .showOn(activity);

    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.setOnlyStatusBarColor(this, R.color.white);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // This runs on every start, including a return from the background, so a session cleared
        // elsewhere also logs TUIKit out here.
        if (!LoginManager.getInstance().isLoggedIn()) {
            logout();
        }
      if(!isAdd){
          isAdd = true;
          SharedPreferences token = getSharedPreferences("token", Context.MODE_PRIVATE);
          // Missing keys default to empty, so with nothing stored the watermark text is a single
          // space.
          String username = token.getString("username", "");
          String deptname = token.getString("deptname", "");
          water(this, username + " " + deptname);
      }
    }
}
