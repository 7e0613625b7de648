/*
 * Records each finished upload in one category's picture list and then redraws that category
 * through the activity.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.widget.GridLayout
import android.widget.TextView
import app.util2.OssUploader

internal class OssUploadCallback(
    private val list: ArrayList<String>,
    private val layout: GridLayout,
    private val activity: UploadPictureActivity,
    private val view: TextView,
    private val name: String?
) : OssUploader.UploadCallback2 {
    override fun onResult(ossName: String) {
        // 记录上传后的文件名并刷新界面
        list.add(ossName)
        // post queues showPictures on the grid's UI message queue, so views are touched there
        // whichever thread calls onResult.
        layout.post { activity.showPictures(
            view,
            layout,
            name,
            list
        ) }
    }
    override fun onProgress(currentSize: Long, totalSize: Long) {}
    override fun fail(msg: String?) {}
}
