/*
 * Static helpers return a notification's first or second color, or the caller's default when the
 * stored value is 0 and so counts as unset; the private constructor keeps the class from being
 * instantiated.
 */
package app.bottomview.notification;

import com.dalmevio.mse.view.qj.bottomview.notification.BottomNotification;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

public final class NotificationHelper {

    private NotificationHelper() {

    }

    // 通知未设置颜色（为0）时返回默认颜色
    public static int firstOrDefault(@NonNull BottomNotification notification, @ColorInt int defColor){
        int color = notification.getFirstColor();
        return color == 0 ? defColor : color;
    }

    // 通知未设置颜色（为0）时返回默认颜色
    public static int secondOrDefault(@NonNull BottomNotification notification, @ColorInt int defColor){
        int color = notification.getSecondColor();
        return color == 0 ? defColor : color;
    }

}
