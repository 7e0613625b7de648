/*
 * Checks whether the app may draw overlays, whether an accessibility service is running, whether
 * runtime permissions are granted and whether the app is exempt from battery optimization. When
 * one is missing, it sends the user to the matching system page or permission request. Each launch
 * carries one of the request codes declared here, so the activity's onActivityResult or
 * onRequestPermissionsResult can tell which flow returned and check again. The run-if helpers run
 * their block only when the capability is already present. After the user comes back from
 * settings, the caller has to invoke them again. The object keeps no mutable state.
 */
package app.util2

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util.ToastUtils
import com.dalmevio.mse.activity.qj.suspend_window.WorkAccessibilityService

/**
 * 权限申请辅助类
 */
object PermissionHelper {

    /**
     * 申请悬浮窗权限的请求码
     */
    const val OVERLAY_REQUEST_CODE = 1111

    /**
     * Request code under which openAccessibilitySettings launches the accessibility settings
     * screen.
     */
    const val ACCESSIBILITY_REQUEST_CODE = 1112

    /**
     * If the accessibility screen cannot be started, general settings opens with the same request
     * code, so the caller handles both cases alike.
     */
    private fun openAccessibilitySettings(activity: Activity){
        try {
            val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            activity.startActivityForResult(intent,ACCESSIBILITY_REQUEST_CODE)
        }catch (e:Exception){
            val intent = Intent(Settings.ACTION_SETTINGS)
            activity.startActivityForResult(intent,ACCESSIBILITY_REQUEST_CODE)
            e.printStackTrace()
        }
    }

    /**
     * 判断是否有悬浮窗权限
     *
     * @param context 上下文
     * @return 有权限返回true，否则返回false
     */
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean {
        val curSdkVersion = Build.VERSION.SDK_INT
        // Below API 23 there is no runtime overlay check, so the result is true. From API 27
        // Settings.canDrawOverlays alone decides. On API 23 to 26 a false answer is tested again
        // by adding a zero-size, unfocusable, untouchable view and removing it right away.
        if (curSdkVersion < Build.VERSION_CODES.M) {
            return true
        } else if (curSdkVersion >= Build.VERSION_CODES.O_MR1) {
            return Settings.canDrawOverlays(context)
        } else {
            if (Settings.canDrawOverlays(context)) {
                return true
            }
            try {
                val mgr = context
                        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val viewToAdd = View(context)
                val params = WindowManager.LayoutParams(0, 0,
                        if (curSdkVersion >= Build.VERSION_CODES.O)
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        else {
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                        },
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSPARENT)
                viewToAdd.layoutParams = params
                // If the window manager refuses the view, the exception is caught below and the
                // result is false.
                mgr.addView(viewToAdd, params)
                mgr.removeView(viewToAdd)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }

    /**
     * Calls Settings.canDrawOverlays by reflection on API 23 and above. If the lookup or the call
     * throws, the error is logged and the result stays true, as it is below API 23.
     */
    private fun canDrawOverlaysCompat(context: Context): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val cls = Settings::class.java
                val canDrawOverlays = cls.getDeclaredMethod("canDrawOverlays", Context::class.java)
                result = canDrawOverlays.invoke(null, context) as Boolean
            } catch (e: Exception) {
                Log.e("ServiceUtils", Log.getStackTraceString(e))
            }

        }
        return result
    }

    /**
     * 用来判断服务是否运行.
     * @param context 上下文
     * @param ServiceName 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    @JvmStatic
    fun isServiceRunning(context: Context, ServiceName: String): Boolean {
        // Compares the fully qualified class name with the services ActivityManager reports, at
        // most 1000 of them. An empty name or an empty list gives false.
        var isRunning = false
        if(TextUtils.isEmpty(ServiceName)){
            return false
        }
        val activityManager = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val serviceList = activityManager
                .getRunningServices(1000) as ArrayList<ActivityManager.RunningServiceInfo>
        if (!(serviceList.size > 0)) {
            return false
        }
        for (index in 0 until serviceList.size) {
            if (serviceList[index].service.className == ServiceName) {
                isRunning = true
                break
            }
        }
        return isRunning
    }

    /**
     * 先判断是否开启无障碍服务,再执行
     */
    fun runIfAccessibilityEnabled(context: Activity, block: () -> Unit){
        // The canonical name has the same form as the className that isServiceRunning compares.
        // When the service is not running, the block is skipped and the settings result returns
        // with code 1112.
        val accessibilityServiceName = WorkAccessibilityService::class.java.canonicalName
        if (isServiceRunning(context, accessibilityServiceName)) {
            block.invoke()
        } else {
            openAccessibilitySettings(context)   //引导用户开启服务
        }
    }

    /**
     * 先判断是否开启了悬浮窗权限,如果已经开启了则执行
     */
    fun runIfOverlayAllowed(context: Activity, block: ()-> Unit) {
        if (canDrawOverlays(context)) {
            block.invoke()
        } else {
            // The block is not run on this path. The overlay permission page for this package
            // returns with OVERLAY_REQUEST_CODE, and the caller must check again there.
            Toast.makeText(context, "请开启悬浮窗权限", Toast.LENGTH_SHORT).show()
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${context.packageName}"))
            context.startActivityForResult(intent, OVERLAY_REQUEST_CODE)
        }
    }

    @JvmStatic
    fun isNull(value: Any?): Boolean {
        return value == null
    }

    /** Request code of the runtime-permission requests these helpers make. */
    const val permissionRequestCode = 1001

    /** Request code of the app settings page that showPermissionDialog opens. */
    const val settingsRequestCode = 1002

    /**
     * Request code for the battery-optimization exemption dialog that requestIgnoreBattery starts.
     */
    const val ignoreBatteryRequestCode = 1003

    /** Whether the app may show its windows over other apps, as a pushed VR showing needs. */
    @JvmStatic
    fun hasPermission(context: Context): Boolean = canDrawOverlays(context)

    /**
     * True only when every listed permission is granted. An empty array gives true, because all()
     * on an empty array is true.
     */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<out String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Runs onGranted and returns true when the permissions are held; otherwise shows hint, asks for
     * them (the answer arrives in the activity's onRequestPermissionsResult with requestCode) and
     * returns false.
     */
    @JvmStatic
    @JvmOverloads
    fun requestPermission(
        activity: Activity,
        permissions: Array<out String>,
        hint: String?,
        requestCode: Int? = null,
        onGranted: (() -> Unit)? = null
    ): Boolean {
        if (hasPermissions(activity, permissions)) {
            onGranted?.invoke()
            return true
        }
        // The hint toast appears just before the system permission dialog.
        if (!hint.isNullOrEmpty()) ToastUtils.show(activity, hint)
        // A null requestCode falls back to permissionRequestCode (1001).
        ActivityCompat.requestPermissions(activity, permissions, requestCode ?: permissionRequestCode)
        return false
    }

    /** True when the permissions are held (say after the settings page), else hint is shown again. */
    @JvmStatic
    fun checkPermissions(
        activity: Activity,
        permissions: Array<out String>,
        hint: String,
        cancelListener: DialogInterface.OnClickListener?
    ): Boolean {
        // Unlike requestPermission, this makes no new system request. Missing permissions lead to
        // the dialog that points to settings.
        if (hasPermissions(activity, permissions)) return true
        showPermissionDialog(activity, hint, cancelListener)
        return false
    }

    /** Explains hint and offers the app's settings page, which returns with settingsRequestCode. */
    @JvmStatic
    @JvmOverloads
    fun showPermissionDialog(activity: Activity, hint: String, cancelListener: DialogInterface.OnClickListener? = null) {
        // The positive button opens this app's details page through openSettingsPage, returning
        // with settingsRequestCode. With a null cancelListener the negative button just closes the
        // dialog.
        AlertDialog.Builder(activity).setMessage(hint)
            .setPositiveButton("去设置") { _, _ -> openSettingsPage(activity, "app") }
            .setNegativeButton("取消", cancelListener)
            .show()
    }

    /**
     * Below API 23 there is no battery-optimization exemption to query, so the result is true.
     */
    @JvmStatic
    fun isIgnoringBattery(context: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)

    @JvmStatic
    fun requestIgnoreBattery(activity: Activity) {
        // Nothing is launched when the app is already exempt. Otherwise the system dialog asks the
        // user and returns with ignoreBatteryRequestCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isIgnoringBattery(activity)) return
        activity.startActivityForResult(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${activity.packageName}")),
            ignoreBatteryRequestCode
        )
    }

    /** Opens the battery-saver settings for "powerSaving", else this app's settings page. */
    @JvmStatic
    fun openSettingsPage(activity: Activity, page: String) {
        // Any page other than "powerSaving", such as "app" from showPermissionDialog, opens this
        // package's details page. Both pages return with settingsRequestCode.
        val intent = if (page == "powerSaving") Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
        else Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
        activity.startActivityForResult(intent, settingsRequestCode)
    }



}
