package app.ui.webview.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback

/**
 * 网页人脸核身录像：用系统相机录一段前置视频，录好后把视频交给网页的文件回调（请求码 17）。
 */
class VideoRecorder private constructor() {

    private var callback: ValueCallback<Uri>? = null

    fun startRecord(uploadFile: ValueCallback<Uri>?, acceptType: String, activity: Activity) {
        callback = uploadFile
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra("android.intent.extras.CAMERA_FACING", 1)
            .putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
        activity.startActivityForResult(intent, REQUEST_VIDEO)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_VIDEO) return
        // 取消录像时回调 null，网页才能再次选择
        callback?.onReceiveValue(if (resultCode == Activity.RESULT_OK) data?.data else null)
        callback = null
    }

    companion object {
        const val REQUEST_VIDEO = 17

        private val instance = VideoRecorder()

        @JvmStatic
        fun getInstance(): VideoRecorder = instance
    }
}
