// Stand-in for TUIKit's ToastUtil (not served): Android toasts on the main thread.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(final String message, final int duration) {
        sMain.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TUIKit.getAppContext(), message, duration).show();
            }
        });
    }
}
