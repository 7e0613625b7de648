/*
 * Gathers overlay, battery-optimisation and vendor settings shortcuts on one screen and shows
 * whether the two checkable permissions are already granted. initData sets the title bar, then
 * configures each status TextView so that it is enabled with the go-to-settings text in white
 * while the permission is missing, and disabled with a granted label in color_cm once it is held.
 * When the overlay or battery screen returns a result, onActivityResult runs the same check again,
 * so the label updates without recreating the activity.
 */
package com.dalmevio.mse.activity.qj.mine

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.taizou.yfsaas.R.id as ViewIds
import app.util2.PermissionHelper
import app.util.getColorCompat
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R
import app.util.setVisible

class PermissionsActivity : BaseVMActivity() {

    override fun getLayoutId(): Int = R.layout.activity_permissions


    override fun onSetup() {

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

        // The title and back views are looked up inside titleBar's subtree, not from the activity
        // root.
        findViewById<View>(ViewIds.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "通知和悬浮球必要权限"
        findViewById<View>(ViewIds.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener(this::goBack)

        findViewById<TextView>(ViewIds.tvSuspend).run {
            // Enabled means the overlay permission is missing. For example, if canDrawOverlays
            // returns true, isEnabled becomes false, and the view shows already_open in color_cm.
            isEnabled = !PermissionHelper.canDrawOverlays(this@PermissionsActivity)
            text = if (isEnabled)getString(R.string.permission_go_setting) else getString(R.string.already_open)
            setTextColor(if (isEnabled) this@PermissionsActivity.getColorCompat(R.color.white) else this@PermissionsActivity.getColorCompat(R.color.color_cm))
            setOnClickListener(this@PermissionsActivity::openOverlaySettings)
        }

        // The battery row is hidden below API 23 (M), matching the version guard in
        // requestIgnoreBattery.
        findViewById<RelativeLayout>(ViewIds.rlIgnoreBattery).setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

        findViewById<TextView>(ViewIds.tvIgnoreBattery)!!.run {
            isEnabled = !PermissionHelper.isIgnoringBattery(this@PermissionsActivity)
            text = if (isEnabled)getString(R.string.permission_go_setting) else getString(R.string.already_ignored)
            setTextColor(if (isEnabled) this@PermissionsActivity.getColorCompat(R.color.white) else this@PermissionsActivity.getColorCompat(R.color.color_cm))
            setOnClickListener(this@PermissionsActivity::requestIgnoreBattery)
        }

        findViewById<TextView>(ViewIds.tvBgPop)!!.setOnClickListener(this::openBgPopSettings)
        findViewById<TextView>(ViewIds.tvBgRun)!!.setOnClickListener(this::openAutoStartSettings)
        findViewById<TextView>(ViewIds.tvPowerSaving)!!.setOnClickListener(this::openPowerSavingSettings)


    }


    private fun goBack(view: View) {
        onBackPressed()

    }

    /**
     * Request code 1111 must match the check in onActivityResult, or the overlay label will not
     * refresh after returning.
     */
    private fun openOverlaySettings(view:View) {
        val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
        intent.data = Uri.parse("package:" + packageName)
        startActivityForResult(intent, 1111)
    }

    private fun requestIgnoreBattery(view:View) {
        // The listener is attached whatever the API level, so this guard still matters even though
        // the row is hidden below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestIgnoreBattery(this)
        }
    }

    /**
     * The string key chooses which page PermissionHelper opens. These three rows have no status
     * check and are not refreshed on return.
     */
    private fun openBgPopSettings(view:View) {
        PermissionHelper.openSettingsPage(this, "bgPop")
    }

    /** 开启自动启动页面 */
    private fun openAutoStartSettings(view:View) {
        PermissionHelper.openSettingsPage(this, "autoStart")
    }

    private fun openPowerSavingSettings(view:View) {
        PermissionHelper.openSettingsPage(this, "powerSaving")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are matched only by request code, and resultCode is ignored because the
        // permission state is read again directly.
        if (requestCode == 1111) {
            findViewById<TextView>(ViewIds.tvSuspend)!!.run {
                isEnabled = !PermissionHelper.canDrawOverlays(this@PermissionsActivity)
                text = if (isEnabled)getString(R.string.permission_go_setting) else getString(R.string.already_open)
                setTextColor(if (isEnabled) this@PermissionsActivity.getColorCompat(R.color.white) else this@PermissionsActivity.getColorCompat(R.color.color_cm))
            }
        } else if (requestCode == PermissionHelper.ignoreBatteryRequestCode) {
            findViewById<TextView>(ViewIds.tvIgnoreBattery)!!.run {
                isEnabled = !PermissionHelper.isIgnoringBattery(this@PermissionsActivity)
                text = if (isEnabled)getString(R.string.permission_go_setting) else getString(R.string.already_ignored)
                setTextColor(if (isEnabled) this@PermissionsActivity.getColorCompat(R.color.white) else this@PermissionsActivity.getColorCompat(R.color.color_cm))
            }
        }
    }

}
