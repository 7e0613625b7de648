// Stand-in for TUICore's ToastUtil (com.tencent.qcloud.tuicore, not served): hands on to the TUIKit
// stand-in's toasts.
package com.tencent.qcloud.tuicore.util;

public class ToastUtil {
    public static void toastShortMessage(String message) {
        com.tencent.qcloud.tim.uikit.utils.ToastUtil.toastShortMessage(message);
    }
}
