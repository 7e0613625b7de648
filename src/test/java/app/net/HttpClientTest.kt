package app.net

import android.app.Application
import android.os.Looper
import app.net.error.NetworkException
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** The old screens' form-POST client against a server on 127.0.0.1, called as the screens call it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpClientTest {
    private lateinit var server: HttpServer
    private var received: String? = null
    private var contentType: String? = null
    private var success: String? = null
    private var failure: String? = null
    private var callbackOnMain = false

    private val successCallback = SuccessCallback {
        callbackOnMain = Looper.myLooper() == Looper.getMainLooper()
        success = it
    }
    private val failureCallback = FailureCallback {
        callbackOnMain = Looper.myLooper() == Looper.getMainLooper()
        failure = it
    }

    @Before
    fun startServer() {
        // Port 0 lets the OS pick a free port; url reads it back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            contentType = exchange.requestHeaders.getFirst("Content-Type")
            received = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val status = if (exchange.requestURI.path == "/broken") 500 else 200
            val reply = "{\"statusCode\":1000,\"result\":\"ok\"}".toByteArray()
            exchange.sendResponseHeaders(status, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        // The client sends each request to the backend the setting names: here, this server.
        System.setProperty("mse.ip", url(""))
    }

    @After
    fun stopServer() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun awaitCallback() {
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds and runs the main looper's queued messages on each round,
        // because the callbacks are delivered there.
        while (success == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun formPostDeliversTheReplyOnTheMainThread() {
        // A keyword with a space and non-ASCII characters checks that the form encoding survives
        // URL decoding unchanged.
        val params = hashMapOf("token" to "t-1", "keyword" to "花园 小区")
        HttpClient.getInstance().enqueue(4098, url("/house/list"), params, successCallback, failureCallback,
            RuntimeEnvironment.getApplication())
        awaitCallback()

        assertEquals("{\"statusCode\":1000,\"result\":\"ok\"}", success)
        assertNull(failure)
        assertTrue(callbackOnMain)
        assertTrue(contentType!!.startsWith("application/x-www-form-urlencoded"))
        // The body is split on & and = and each side is decoded, so the decoded map must equal the
        // sent params exactly.
        val form = received!!.split("&").associate { pair ->
            pair.split("=").let { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it[1], "UTF-8") }
        }
        assertEquals(params, form)
    }

    @Test
    fun serverErrorAndRefusedConnectionGoToTheFailureCallback() {
        HttpClient.getRequest().post(4098, url("/broken"), null, successCallback, failureCallback, null)
        awaitCallback()
        assertNull(success)
        assertTrue(failure!!.contains("500"))
        assertTrue(callbackOnMain)

        // Cleared so that the second awaitCallback waits for the new failure and does not return
        // on the first one.
        failure = null
        val port = server.address.port
        // With the server stopped, nothing listens on the port, so the next request to it is
        // refused.
        server.stop(0)
        HttpClient.getInstance().request(4098, "http://127.0.0.1:$port/gone", null, successCallback, failureCallback, null)
        awaitCallback()
        assertNull(success)
        assertTrue(failure != null)
    }

    @Test(expected = NetworkException::class)
    fun anAddressThatIsNotAUrlThrows() {
        // A path with no scheme or host is expected to throw NetworkException from enqueue itself.
        HttpClient.getInstance().enqueue(4098, "house/list", null, successCallback, failureCallback, null)
    }

    @Test
    fun uploadSendsTheFileAsANamedPart() {
        val file = File.createTempFile("sign", ".png").apply { writeText("PNGDATA") }
        HttpClient.getInstance().upload(RuntimeEnvironment.getApplication(), url("/upload"),
            mapOf("token" to "t-1"), file, successCallback, failureCallback, "image_file")
        awaitCallback()

        assertTrue(success != null)
        assertTrue(contentType!!.startsWith("multipart/form-data"))
        assertTrue(received!!.contains("name=\"image_file\"; filename=\"${file.name}\""))
        assertTrue(received!!.contains("PNGDATA"))
        assertTrue(received!!.contains("name=\"token\""))
    }

    @Test
    fun aDownloadWhoseTextTheCallbackCannotParseGoesToTheFailureCallback() {
        // The server answers a JSON object, so JSONArray throws inside the success callback; the
        // test expects that to reach the failure callback on the main thread.
        HttpClient.getInstance().download(url("/file"), SuccessCallback { JSONArray(it) }, failureCallback)
        awaitCallback()
        assertTrue(failure != null)
        assertTrue(callbackOnMain)
    }
}
