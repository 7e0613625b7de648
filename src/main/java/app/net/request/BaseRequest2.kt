package app.net.request

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import app.net.error.NetworkException
import app.net.progress.ProgressCallback
import app.net.volley.NetworkChecker
import com.dalmevio.mse.api.BackendInterceptor
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import org.json.JSONException
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * The form-POST request client. The caller's map is sent as it is (the common params come from
 * the caller), the reply body goes to [SuccessCallback.success] and every failure to
 * [FailureCallback.fail], both on the main thread. A request that cannot be sent throws
 * [NetworkException]. The first argument (4098 at every call site) names the request kind of the
 * old API; every kind is a form POST. The context becomes the OkHttp tag of the call.
 */
open class BaseRequest2 {

    @Throws(NetworkException::class)
    fun enqueue(requestId: Int, url: String?, map: Map<String, *>?, successCallback: SuccessCallback?,
                failureCallback: FailureCallback?, context: Any?) =
        enqueueCached(requestId, url, map, successCallback, failureCallback, context, true)

    /** [shouldCache] false makes the call skip any cached reply. */
    @Throws(NetworkException::class)
    fun enqueueCached(requestId: Int, url: String?, map: Map<String, *>?, successCallback: SuccessCallback?,
                      failureCallback: FailureCallback?, context: Any?, shouldCache: Boolean) {
        val builder = Request.Builder().url(checkedUrl(url, context)).post(form(map)).tag(context)
        if (!shouldCache) builder.cacheControl(CacheControl.FORCE_NETWORK)
        client.newCall(builder.build()).enqueue(TextCallback(successCallback, failureCallback))
    }

    @Throws(NetworkException::class)
    fun post(requestId: Int, url: String?, map: Map<String, *>?, success: SuccessCallback?,
             failure: FailureCallback?, context: Any?) = enqueue(requestId, url, map, success, failure, context)

    @Throws(NetworkException::class)
    fun request(requestId: Int, url: String?, map: Map<String, *>?, success: SuccessCallback?,
                failure: FailureCallback?, context: Any?) = enqueue(requestId, url, map, success, failure, context)

    @Throws(NetworkException::class)
    fun send(requestId: Int, url: String?, map: Map<String, *>?, success: SuccessCallback?,
             failure: FailureCallback?, context: Any?) = enqueue(requestId, url, map, success, failure, context)

    @Throws(NetworkException::class)
    fun postWithOption(requestId: Int, url: String?, map: Map<String, *>?, success: SuccessCallback?,
                       failure: FailureCallback?, context: Any?, shouldCache: Boolean) =
        enqueueCached(requestId, url, map, success, failure, context, shouldCache)

    /** Multipart POST of the map's fields and [file] as the part named [fileKey]. */
    @Throws(NetworkException::class)
    fun upload(context: Any?, url: String?, map: Map<String, *>?, file: File?, success: SuccessCallback?,
               failure: FailureCallback?, fileKey: String): Call =
        uploadParts(context, url, map, listOfNotNull(file?.let { fileKey to it }), success, failure, null)

    @Throws(NetworkException::class)
    fun uploadFile(context: Any?, url: String?, map: Map<String, *>?, file: File?, success: SuccessCallback?,
                   failure: FailureCallback?, fileKey: String): Call =
        upload(context, url, map, file, success, failure, fileKey)

    /** Like [upload] for the file at [path]; the percentage sent shows in [progressBar] and [textView]. */
    @Throws(NetworkException::class)
    fun uploadFile(context: Any?, progressBar: ProgressBar?, textView: TextView?, url: String?, map: Map<String, *>?,
                   path: String, success: SuccessCallback?, failure: FailureCallback?, fileKey: String): Call =
        uploadParts(context, url, map, listOf(fileKey to File(path)), success, failure) { percent ->
            progressBar?.progress = percent
            textView?.text = "上传进度：$percent%"
        }

    /**
     * Multipart POST of the map's fields and, under each key of [fileMap], the files at its paths. Its
     * callers catch nothing, so a bad address or no network goes to [failure].
     */
    fun uploadFiles(context: Any?, url: String?, map: Map<String, *>?, fileMap: Map<String, List<String>>?,
                    success: SuccessCallback?, failure: FailureCallback?): Call? = try {
        uploadParts(context, url, map, fileMap.orEmpty().flatMap { (key, paths) -> paths.map { key to File(it) } },
            success, failure, null)
    } catch (e: NetworkException) {
        deliverFailure(failure, e.toMessage())
        null
    }

    /**
     * GET of [url]; the whole body is handed to [SuccessCallback.success] as a stream with its length. Its
     * callers catch nothing, so a bad address goes to [failure], as does a body that StreamUtil can't read or its
     * callback can't parse.
     */
    fun download(url: String?, success: SuccessCallback?, failure: FailureCallback?) {
        val httpUrl = try {
            checkedUrl(url, null)
        } catch (e: NetworkException) {
            deliverFailure(failure, e.toMessage())
            return
        }
        val request = Request.Builder().url(httpUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = deliverFailure(failure, e.toMessage())

            override fun onResponse(call: Call, response: Response) {
                val bytes = try {
                    response.use { if (it.isSuccessful) it.body!!.bytes() else null }
                } catch (e: IOException) {
                    return deliverFailure(failure, e.toMessage())
                }
                if (bytes == null) return deliverFailure(failure, "HTTP ${response.code} ${response.message}")
                main.post {
                    try {
                        success?.success(ByteArrayInputStream(bytes), bytes.size.toLong())
                    } catch (e: IllegalStateException) {
                        val cause = e.cause
                        if (cause !is IOException && cause !is JSONException) throw e
                        failure?.fail((cause as Exception).toMessage())
                    }
                }
            }
        })
    }

    /**
     * Copies [input] into [file], reporting the share written; the stream's length comes from available(). A copy
     * that fails is thrown, and leaves no part of the file behind.
     */
    @Throws(IOException::class)
    fun writeToFile(input: InputStream?, file: File, progress: ProgressCallback?) {
        if (input == null) return
        try {
            val total = input.available().toDouble()
            var written = 0L
            input.use { src ->
                file.outputStream().use { out ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = src.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        written += n
                        if (total > 0 && written < total) progress?.onProgress(written / total)
                    }
                }
            }
            progress?.onProgress(1.0)
        } catch (e: IOException) {
            file.delete()
            throw e
        }
    }

    private fun uploadParts(context: Any?, url: String?, map: Map<String, *>?, files: List<Pair<String, File>>,
                            success: SuccessCallback?, failure: FailureCallback?, onPercent: ((Int) -> Unit)?): Call {
        val httpUrl = checkedUrl(url, context)
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        map?.forEach { (key, value) -> if (value != null) multipart.addFormDataPart(key, value.toString()) }
        files.forEach { (key, file) -> multipart.addFormDataPart(key, file.name, file.asRequestBody(OCTET)) }
        val body = multipart.build()
        val sent = if (onPercent == null) body else CountingBody(body) { percent -> main.post { onPercent(percent) } }
        val call = client.newCall(Request.Builder().url(httpUrl).post(sent).tag(context).build())
        call.enqueue(TextCallback(success, failure))
        return call
    }

    private fun checkedUrl(url: String?, context: Any?): HttpUrl {
        if (context is Context && !NetworkChecker(context).isConnected()) throw NetworkException("网络不可用")
        return url?.trim()?.toHttpUrlOrNull() ?: throw NetworkException("Bad request address: $url")
    }

    private fun form(map: Map<String, *>?): FormBody {
        val form = FormBody.Builder()
        map?.forEach { (key, value) -> if (value != null) form.add(key, value.toString()) }
        return form.build()
    }

    private class TextCallback(val success: SuccessCallback?, val failure: FailureCallback?) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            if (!call.isCanceled()) deliverFailure(failure, e.toMessage())
        }

        override fun onResponse(call: Call, response: Response) {
            val text = try {
                response.use { it.body?.string().orEmpty() }
            } catch (e: IOException) {
                return deliverFailure(failure, e.toMessage())
            }
            if (!response.isSuccessful) return deliverFailure(failure, "HTTP ${response.code} ${response.message}")
            main.post {
                try {
                    success?.success(text)
                } catch (e: JSONException) {
                    failure?.fail(e.toMessage())
                }
            }
        }
    }

    /** Counts the bytes written and reports each new whole percentage. */
    private class CountingBody(val body: RequestBody, val onPercent: (Int) -> Unit) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            var last = -1
            val counting = object : ForwardingSink(sink) {
                override fun write(source: okio.Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    val percent = if (total > 0) (written * 100 / total).toInt() else 0
                    if (percent != last) {
                        last = percent
                        onPercent(percent)
                    }
                }
            }.buffer()
            body.writeTo(counting)
            counting.flush()
        }
    }

    companion object {
        private val OCTET = "application/octet-stream".toMediaTypeOrNull()
        private val main get() = Handler(Looper.getMainLooper())
        private val client = OkHttpClient.Builder()
            .addInterceptor(BackendInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

        private fun deliverFailure(failure: FailureCallback?, message: String) {
            main.post { failure?.fail(message) }
        }

        private fun Exception.toMessage() = message ?: toString()
    }
}
