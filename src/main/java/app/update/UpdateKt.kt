/*
 * Shows an update dialog that the user cannot cancel, listing the change notes and the new
 * version. Pressing confirm hides the button, shows the progress view and downloads the package
 * with OkHttp into a cache directory. Progress and failure reach the UI through DownloadListener
 * and runOnUiThread, because OkHttp calls back on its own thread. On failure the button comes back
 * so the user can retry. On success, openApk launches the system package installer and finishes
 * the activity.
 */
@file:JvmName("UpdateKt")

package app.update

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalmevio.mse.entity.model.update.UpdateVO
import com.dalmevio.mse.update.DownLoadView
import com.taizou.yfsaas.R


import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.util.visible
import app.util.gone

fun showUpdateDialog(context: Activity, updateVO: UpdateVO) {
    val view = LayoutInflater.from(context).inflate(R.layout.view_update, null)
    val adapter = UpdateDescAdapter()
    val recyclerView = view.findViewById<RecyclerView>(R.id.rv_content)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter
    // The list of description strings becomes the adapter's data.
    adapter.setNewInstance(updateVO.desc)
    val tvVersion = view.findViewById<TextView>(R.id.tv_versions)
    tvVersion.text = "V${updateVO.newVersion}"
    val confirm = view.findViewById<TextView>(R.id.tv_confirm)
    val viewDownLoad = view.findViewById<DownLoadView>(R.id.viewDownLoad)

    // Back and outside touches are both disabled, so confirm is the only way forward.
    val dialog = Dialog(context, R.style.IOSDialog).apply {
        setContentView(view)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)

        this.show()
    }

    confirm.setOnClickListener {
        viewDownLoad.visible()
        confirm.gone()

        // 下载
        download(updateVO.uri, getDownloadDir(context), "hs.apk", object : DownloadListener {
            override fun onSuccess(file: File?) {
                // Runs on OkHttp's callback thread, not inside runOnUiThread.
                openApk(context, file)
            }

            override fun onFailure(e: Exception?) {
                context.runOnUiThread {
                    viewDownLoad.gone()
                    confirm.visible()
                }
            }

            override fun onProgress(percent: Int) {
                context.runOnUiThread {
                    viewDownLoad.setProgress(percent)
                }
            }
        })
    }
}

fun getDownloadDir(activity: Activity): String {

    // Uses the external cache when storage is mounted or not removable, otherwise the internal
    // cache. externalCacheDir!! throws if that directory is null.
    return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable())
        activity.externalCacheDir!!.path else activity.cacheDir.path
}


fun download(url: String, dir: String?, fileName: String, listener: DownloadListener) {

    val request = Request.Builder().url(url).build()
    OkHttpClient().newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            listener.onFailure(e)
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {

            // A missing body or a non-success status closes the response and reports a failure
            // that carries the HTTP code.
            if (response.body == null || !response.isSuccessful) {
                response.close()
                listener.onFailure(IOException("HTTP ${response.code}"))
                return
            }

            var inputStream: InputStream? = null

            val buf = ByteArray(2048)
            var len = 0
            var fos: FileOutputStream? = null

            // dir!! is evaluated outside the try, so a null dir throws here rather than reaching
            // listener.onFailure.
            val saveDir = File(dir!!)
            if (!saveDir.exists()) {
                saveDir.mkdirs()
            }

            val file = File(saveDir, fileName)

            try {
                val body = response.body
                inputStream = body!!.byteStream()
                // contentLength is -1 when the length is unknown. In that case the total > 0 check
                // below means no progress is reported.
                val total = body.contentLength()

                var sum: Long = 0


                fos = FileOutputStream(file)

                var progress: Int

                while (true) {
                    len = inputStream!!.read(buf)
                    if (len == -1) {
                        break
                    }
                    fos.write(buf, 0, len)
                    sum += len.toLong()
                    if (total > 0) {
                        // For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                        progress = (sum * 1.0f / total * 100).toInt()
                        listener.onProgress(progress)
                    }
                }

                fos.flush()
                // onSuccess fires before the streams are closed in finally.
                listener.onSuccess(file)
            } catch (e: Exception) {
                listener.onFailure(e)
            } finally {
                // Each stream is closed separately, and close errors are ignored, so one failed
                // close does not skip the other.
                try {
                    inputStream?.close()
                } catch (ignore: IOException) {
                }
                try {
                    fos?.close()
                } catch (ignore: IOException) {
                }
            }
        }
    })
}

/**
 * 打开APK文件
 */
fun openApk(activity: Activity, file: File?) {
    // If the file is missing or null, nothing happens and the activity stays open.
    if (file == null || !file.exists()) return
    val intent = Intent(Intent.ACTION_VIEW)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // The authority string passed to FileProvider must match a provider declared for the app.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        //android 7.0 分享文件需要通过FileProvider获取uri的路径
        val uri = FileProvider.getUriForFile(
            activity,
            "com.taizou.yfsaas.fileprovider", file
        )
        // This assignment replaces the NEW_TASK flag set above, so on API 24 and later only the
        // read grant remains.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
    } else {
        intent.setDataAndType(
            Uri.fromFile(file),
            "application/vnd.android.package-archive"
        )
    }
    activity.startActivity(intent)
    // The calling activity is finished right after the installer is started.
    activity.finish()
}
