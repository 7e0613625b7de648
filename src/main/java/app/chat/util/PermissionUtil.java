/*
 * Runtime helpers for permissions and notification settings. One call requests any of five media,
 * phone and storage permissions not yet granted and reports whether everything was already
 * granted. Another checks whether app notifications are turned on, and a third opens the system
 * notification settings through the intent form that suits the running API level. A separate check
 * tests whether an ID is all digits once a fixed prefix is removed.
 */
package app.chat.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.TUIKit;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.im.TimInitializer;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Passed to requestPermissions; the Activity's onRequestPermissionsResult receives it to match
     * the answer to this request.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 256;
    private static final String TAG = "m";
    /**
     * 检查权限并申请
     */
    public static boolean checkAndRequestPermissions(Activity context) {
        // Below Android M permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> lacksPermissions = new ArrayList<>();
            // Grant checks use the TUIKit app context, while the request itself needs the passed
            // Activity to show the dialog.
            if (ContextCompat.checkSelfPermission(TUIKit.getAppContext(),
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ContextCompat.checkSelfPermission(TUIKit.getAppContext(), "android.permission.CAMERA")
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add("android.permission.CAMERA");
            }
            if (ContextCompat.checkSelfPermission(TUIKit.getAppContext(), "android.permission.RECORD_AUDIO")
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add("android.permission.RECORD_AUDIO");
            }
            if (ContextCompat.checkSelfPermission(TUIKit.getAppContext(), "android.permission.READ_PHONE_STATE")
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add("android.permission.READ_PHONE_STATE");
            }
            if (ContextCompat.checkSelfPermission(TUIKit.getAppContext(), "android.permission.READ_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            // false means a dialog was launched, not that the user refused; the outcome arrives
            // later in the Activity's result callback.
            if (lacksPermissions.size() != 0) {
                ActivityCompat.requestPermissions(context, lacksPermissions
                        .toArray(new String[lacksPermissions.size()]), REQUEST_PERMISSIONS_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when every character left after removing each "taizhou_" is a digit. For
     * example "taizhou_123" becomes "123" and gives true, and "12a" gives false. null and "" give
     * false, but the bare prefix gives true because nothing remains to check.
     */
    public static boolean isNumericId(String senderId) {
        if (TextUtils.isEmpty(senderId)) {
            return false;
        }
        senderId = senderId.replace("taizhou_", "");
        // Scans from the last character to the first; Character.isDigit also accepts non-ASCII
        // digits.
        for (int i = senderId.length(); --i >= 0; ) {
            if (!Character.isDigit(senderId.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Reports the app-wide notification switch, not the state of any single channel.
     */
    public static boolean isNotificationEnabled() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(TimInitializer.getApplication());
        return notification.areNotificationsEnabled();
    }

    public static void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later read the package name from the standard EXTRA_APP_PACKAGE extra.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, TimInitializer.getApplication().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Versions 5.0 to 7.1 open the same screen but read "app_package" and "app_uid" extras
            // instead.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", TimInitializer.getApplication().getPackageName());
            intent.putExtra("app_uid", TimInitializer.getApplication().getApplicationInfo().uid);
        } else {
            // Older versions can only open the app's general details screen.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", TimInitializer.getApplication().getPackageName(), null));
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TimInitializer.getApplication().startActivity(intent);
    }
}
