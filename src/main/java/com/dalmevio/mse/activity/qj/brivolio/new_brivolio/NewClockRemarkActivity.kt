package com.dalmevio.mse.activity.qj.brivolio.new_brivolio

import android.util.Log
import android.view.View
import app.util.LogUtils
import app.approve.ui.UploadUtil
import app.brivolio.MultiSelectAdapter
import app.brivolio.api.BrivolioRepository
import app.util2.OssUploader
import app.util.ToastUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.taizou.yfsaas.R
import java.io.IOException

class NewClockRemarkActivity {
    /**
     * OSS 上传回调：在主线程刷新上传进度，完成后保存 ossName
     */
    class OssUploadCallback(
            private val activity: NewClockRemarkActivity,
            private val path: String
    ) : OssUploader.UploadCallback2 {

        override fun onResult(ossName: String) {
            Log.d(LogUtils.getTag(this), "getName: $ossName")
            // Adapter updates are posted with runOnUiThread because this callback may arrive on an
            // upload thread.
            activity.runOnUiThread { finishUploadOnUi(activity, ossName, path) }
        }

        override fun onProgress(done: Long, total: Long) {
            // Fraction of bytes sent, e.g. 512 of 2048 gives 0.25 before roundToFloat; the row is
            // matched by path.
            val b = UploadUtil.roundToFloat(done.toDouble() / total)
            Log.d("dddddd", "getProgress: $b")
            activity.runOnUiThread { updateProgressOnUi(activity, b, path) }
        }

        override fun fail(message: String) {
            activity.run {
                photoAdapter.updateProgress(-1f, path)
                photoAdapter.notifyDataSetChanged()
            }
            ToastUtils.show("上传失败")
        }

        private fun finishUploadOnUi(activity: NewClockRemarkActivity, ossName: String, path: String) {
            // The key goes to uploadVideo first, then progress is set to -1f, outside the 0..1
            // fractions sent while uploading.
            activity.uploadVideo(ossName)
            activity.videoAdapter.updateProgress(-1f, path)
            activity.videoAdapter.notifyDataSetChanged()
        }

        private fun updateProgressOnUi(activity: NewClockRemarkActivity, progress: Float, path: String) {
            activity.videoAdapter.updateProgress(progress, path)
            activity.videoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Exceptions thrown while starting the upload are shown as a toast here; later failures arrive
     * through fail().
     */
    private fun uploadCoroutine(activity: NewClockRemarkActivity, path: String) {
        try {
            val ossName = OssUploader.buildHouseVideoKey()
            // The same local path goes to the callback so progress updates reach the matching row.
            OssUploader.multipartUpload(activity, ossName, path, OssUploadCallback(activity, path))
        } catch (e1: IOException) {
            e1.printStackTrace()
            ToastUtils.show("上传失败：" + e1.message)
        } catch (e1: ClientException) {
            e1.printStackTrace()
            ToastUtils.show("上传失败" + e1.message)
        } catch (e1: ServiceException) {
            e1.printStackTrace()
            ToastUtils.show("上传失败" + e1.message)
        }
    }

    /**
     * 复选框样式切换 Listener
     */
    class CheckBoxStyleListener : MultiSelectAdapter.OnSelectChangeListener {
        override fun onItemSelected(view: View, position: Int) {
            // Only the cbAll background changes here; position is not used.
            val cbAll = view.findViewById<View>(R.id.cbAll)
            cbAll.setBackgroundResource(R.drawable.check_box_selected)
        }

        override fun onItemDeselected(view: View, position: Int) {
            val cbAll = view.findViewById<View>(R.id.cbAll)
            cbAll.setBackgroundResource(R.drawable.shape_selected_99)
        }
    }

    /**
     * Each invoke builds a new BrivolioRepository; no instance is shared between calls.
     */
    object RemarkHelperSupplier : Function0<BrivolioRepository> {
        override fun invoke(): BrivolioRepository = BrivolioRepository()
    }
}
