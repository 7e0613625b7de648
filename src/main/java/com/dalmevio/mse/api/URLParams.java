/*
 * Builds the common request parameters as a fresh string map on each call, reading the stored
 * token and the launch_privacy flag from the application's "token" preferences. Device details (a
 * raw and a hashed device id, screen width, model string and fixed version, platform, app name and
 * project values) are added only when that flag is true. All helpers are static, and the private
 * constructor keeps the class from being instantiated.
 */
package com.dalmevio.mse.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dalmevio.mse.EallApplication;

import ui.dimension.DimensionKt;
import app.util2.DeviceId;
import app.util2.HashUtils;

import java.util.HashMap;

public class URLParams {
    private URLParams() {
        
    }

    /**
     * Joins manufacturer, model and OS release, skipping any null part; e.g. "Maker", "P1" and
     * "13" give "Maker P1[Android_13]", with no space before the bracket.
     */
    public static String getAndroidVersion() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String version = android.os.Build.VERSION.RELEASE;

        StringBuilder builder = new StringBuilder();
        if (manufacturer != null) {
            builder.append(Build.MANUFACTURER).append(" ");
        }
        if (model != null) {
            builder.append(model);
        }
        if (version != null) {
            builder.append("[Android_" + version + "]");
        }
        return builder.toString();
    }

    /**
     * 获取屏幕宽度
     */
    private static int getScreenWidth() {
        // Default display width in pixels, converted by DimensionKt.pxToDp against the application
        // context and sent as b_w.
        WindowManager wm = (WindowManager) EallApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return DimensionKt.pxToDp(EallApplication.getInstance(), width);
    }

    public static HashMap<String, String> getURLParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        SharedPreferences sharedPref = EallApplication.getInstance().getSharedPreferences("token",
                EallApplication.getInstance().MODE_PRIVATE);
        String token = sharedPref.getString("token", "");
        boolean launchPrivacy = sharedPref.getBoolean("launch_privacy",
                false);
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // Until launch_privacy is stored as true, the map holds at most the token.
        if (launchPrivacy) {
            DeviceId deviceId = new DeviceId(EallApplication.getInstance());
            String deviceIdString = deviceId.getDeviceId2();
            if (!TextUtils.isEmpty(deviceIdString)) {
                params.put("device_id", deviceIdString);
            }
            // A fixed literal, not the package versionName that UrlManager.getToken sends as b_v.
            params.put("b_v", "2.5.34");
            params.put("b_p", "android");
            params.put("udid", getUdId());
            params.put("b_w", getScreenWidth() + "");
            params.put("deviceModel", getAndroidVersion());
            params.put("app_name", "\u6613\u627e\u623f");
            params.put("projectType", "yzf");
        }
        return params;
    }

    /**
     * Hashes the same getDeviceId2 value that goes out raw as device_id, using HashUtils.sha1Hex.
     */
    private static String getUdId() {
        DeviceId deviceId = new DeviceId(EallApplication.getInstance());
        return HashUtils.sha1Hex(deviceId.getDeviceId2());
    }
}
