/*
 * Starts an OSS upload of the file at path under a fresh house-video key. Progress and results are
 * sent to an UploadCallback bound to the activity and path. IO, client and service exceptions
 * thrown while starting are printed and shown in a toast.
 */
package com.dalmevio.mse.activity.qj.brivolio

import app.util2.OssUploader
import app.util.ToastUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import java.io.IOException

internal suspend fun uploadTask(activity: BrivolioDetailsActivity, path: String) {
    try {
        // A new key is built on every call, so repeated uploads get distinct object names.
        val ossName = OssUploader.buildHouseVideoKey()
        OssUploader.uploadFile(activity, ossName, path, UploadCallback(activity, path))
    } catch (e: IOException) {
        e.printStackTrace()
        ToastUtils.show("上传失败：${e.message}")
    } catch (e: ClientException) {
        e.printStackTrace()
        ToastUtils.show("上传失败${e.message}")
    } catch (e: ServiceException) {
        e.printStackTrace()
        ToastUtils.show("上传失败${e.message}")
    }
}
