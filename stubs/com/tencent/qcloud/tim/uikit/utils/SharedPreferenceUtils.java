// Stand-in for TUIKit's SharedPreferenceUtils (not served): reads the app's "token" preferences,
// where the app keeps its login values.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class SharedPreferenceUtils {
    public static String getString(String key) {
        return TUIKit.getAppContext().getSharedPreferences("token", Context.MODE_PRIVATE).getString(key, "");
    }
}
