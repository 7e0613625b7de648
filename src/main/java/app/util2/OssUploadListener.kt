/*
 * Upload callback that mirrors progress into a bar and a percentage label, and switches which
 * layouts are visible when the upload ends. Each callback makes its view changes through
 * ThreadUtils.runOnUiThread. On success it hides the progress layout, shows the submit layout and
 * passes the OSS name, with the duration given to the constructor, to doUpdate. On failure it
 * hides the progress layout and shows the upload layout.
 */
package app.util2

import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.file.ThreadUtils
import app.util.visible
import app.util.gone

class OssUploadListener(
    private val layoutProgress: ConstraintLayout,
    private val layoutSubmit: ConstraintLayout,
    private val doUpdate: (String, Int) -> Unit,
    private val duration: Int,
    private val progressBar: ProgressBar,
    private val textView: TextView,
    private val layoutUpload: ConstraintLayout
) : OssUploader.UploadCallback2 {
    override fun onProgress(currentSize: Long, totalSize: Long) {
        ThreadUtils.runOnUiThread {
            // ✅ 计算进度百分比
            val progress = (currentSize * 100 / totalSize).toInt()
            progressBar.progress = progress
            // The label reads the value back from the bar, which clamps progress to its max.
            textView.text = "${progressBar.progress}%"
        }
    }

    override fun onResult(ossName: String) {
        ThreadUtils.runOnUiThread {
            layoutProgress.gone()
            layoutSubmit.visible()
            // ✅ OSS 上传成功，更新业务状态
            doUpdate(ossName, duration)
        }
    }

    /**
     * message is not shown; only the layouts switch.
     */
    override fun fail(message: String) {
        ThreadUtils.runOnUiThread {
            layoutProgress.gone()
            layoutUpload.visible()
        }
    }
}
