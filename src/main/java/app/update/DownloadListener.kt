/*
 * Callback contract for download progress, for success with the saved file, and for failure.
 */
package app.update

import java.io.File

interface DownloadListener {

    // 进度，单位百分比
    fun onProgress(percent: Int)

    // 下载成功
    fun onSuccess(file: File?)

    // 下载失败
    fun onFailure(e: Exception?)
}
