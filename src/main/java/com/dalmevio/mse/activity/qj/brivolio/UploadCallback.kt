/*
 * Relays OSS upload events for one local file path back to BrivolioDetailsActivity. Progress,
 * success and failure each update videoAdapter for that path inside runOnUiThread, then redraw the
 * whole list. On success the remote object name goes to uploadVideo. Both success and failure set
 * the progress for the path to -1.
 */
package com.dalmevio.mse.activity.qj.brivolio

import android.util.Log
import app.approve.ui.roundHalfUpToFloat
import app.util2.OssUploader
import app.util.ToastUtils
import app.util.TAG

class UploadCallback(private val activity: BrivolioDetailsActivity, private val path: String) : OssUploader.UploadCallback2 {
    override fun onProgress(progress: Long, total: Long) {
        // The fraction stays between 0 and 1 and is not scaled to a percentage. For example, 512
        // of 1024 bytes gives 0.5.
        val percent = (progress.toDouble() / total).roundHalfUpToFloat()
        Log.d("dddddd", "getProgress: $percent")
        activity.runOnUiThread {
            updateUploadProgress(activity, percent, path)
        }
    }

    override fun onResult(name: String) {

        Log.d(this.TAG, "getName: $name")
        activity.runOnUiThread {
            // Order matters here: uploadVideo gets the remote name first, and only then is the
            // row's progress cleared to -1.
            finishUploadWithName(activity, name, path)
        }
    }

    override fun fail(message: String) {
        activity.runOnUiThread {
            activity.videoAdapter.updateProgress(-1f, path)
            activity.videoAdapter.notifyDataSetChanged()
        }
        // This toast is shown outside runOnUiThread, on whatever thread called fail.
        ToastUtils.show("上传失败")

    }

    private fun finishUploadWithName(activity: BrivolioDetailsActivity, name: String, path: String) {
        activity.uploadVideo(name)
        activity.videoAdapter.updateProgress(-1f, path)
        activity.videoAdapter.notifyDataSetChanged()
    }

    private fun updateUploadProgress(activity: BrivolioDetailsActivity, percent: Float, path: String) {
        activity.videoAdapter.updateProgress(percent, path)
        activity.videoAdapter.notifyDataSetChanged()
    }
}
