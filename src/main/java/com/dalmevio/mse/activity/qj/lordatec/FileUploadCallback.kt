/*
 * Takes the compressed image that MediaPicker hands back, reads its bytes and uploads them under a
 * new deal-image key. It hands the category's list, grid, title view and name to an
 * OssUploadCallback so the grid is redrawn once the upload finishes.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.widget.GridLayout
import android.widget.TextView
import app.file.FileUtils
import app.util2.MediaPicker
import app.util2.OssUploader
import java.io.File

internal class FileUploadCallback(
    private val activity: UploadPictureActivity,
    private val list: ArrayList<String>,
    private val layout: GridLayout,
    private val view: TextView,
    private val name: String?
) : MediaPicker.Callback() {
    override fun onSuccess(compressedFile: File) {
        // If the bytes can't be read, it returns here: no upload starts and the grid is not
        // changed.
        val bytes = FileUtils.readBytes(compressedFile) ?: return
        val key = OssUploader.buildDealImageKey()
        OssUploader.upload(
            activity,
            key,
            bytes,
            OssUploadCallback(
                list,
                layout,
                activity,
                view,
                name
            )
        )
    }
    override fun onError(e: Throwable) { /* ignore */
    }
}
