/*
 * Starts the system video capture (a 60-second limit, quality 1 meaning high) only on first
 * creation. onActivityResult passes the returned content uri on as its own result, or reports
 * RESULT_CANCELED, and then finishes.
 */
package com.dalmevio.mse.activity.qj.camera

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import app.util.showToast

/**
 * 外勤视频：录一段视频（最长一分钟），把系统相机存下的视频地址（content uri，媒体库的 DATA 列是文件
 * 路径）交回打开它的页面（RESULT_OK，data.data）；取消或失败时交回 RESULT_CANCELED。
 */
class CameraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the capture has already been launched; its result still arrives in
        // onActivityResult.
        if (savedInstanceState != null) return
        val record = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60)
            .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        try {
            startActivityForResult(record, RECORD)
        } catch (e: ActivityNotFoundException) {
            showToast("没有可以录像的相机")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != RECORD) return
        // A success without a uri is also reported as cancelled.
        if (resultCode == Activity.RESULT_OK && data?.data != null) {
            setResult(Activity.RESULT_OK, Intent().setData(data.data))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    private companion object {
        const val RECORD = 1
    }
}
