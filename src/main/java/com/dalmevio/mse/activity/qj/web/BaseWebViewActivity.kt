/*
 * Hosts a WebView for subclasses and sends the page's upload, camera and permission results back
 * to it. setupWebView installs a link-routing WebViewClient, keeps the given FaceWebChromeClient
 * as uploadCallbacks and applies the page settings. onActivityResult and
 * onRequestPermissionsResult later answer that client's pending filePathCallbacks or fileCallback,
 * either with a compressed file URI from MediaPicker or with null. The pause, resume and destroy
 * callbacks pass through to the WebView from getWebView, and the back key walks WebView history
 * first. setupWebView must run before any result arrives: until then uploadCallbacks is null and
 * every answer is dropped.
 */
package com.dalmevio.mse.activity.qj.web

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R
import app.util2.PermissionHelper
import app.util.showToast as toast
import app.ui.webview.picker.FaceWebChromeClient
import app.ui.webview.picker.RequestCodes
import app.ui.webview.picker.VideoRecorder
import app.util2.MediaPicker
import java.io.File

abstract class BaseWebViewActivity : BaseVMActivity() {

    /**
     * Set by setupWebView. Its filePathCallbacks and fileCallback are the page's pending upload
     * requests, which the result handlers fill and clear. While it is null, every ?. call on it
     * does nothing.
     */
    private var uploadCallbacks: FaceWebChromeClient? = null
    private var audioManager: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Holds the URL last loaded through shouldOverrideUrlLoading. onPageFinished sets it back to
     * null once that same URL finishes.
     */
    private var currentUrl: String? = null
    /**
     * Every lifecycle, key and setup method here calls this each time rather than caching the
     * view, so it must keep returning the same WebView.
     */
    abstract fun getWebView(): WebView

    /**
     * 处理拍照返回的图片
     */
    private fun handleCapturedBitmap(bitmap: Bitmap) {
        // The page may be waiting on either callback kind, so the result goes to both. On error
        // both receive null, so the page's chooser is not left waiting for an answer.
        MediaPicker.compressBitmap(this, bitmap, object : MediaPicker.Callback() {
            override fun onSuccess(file: File) {
                uploadCallbacks?.filePathCallbacks?.onReceiveValue(arrayOf(Uri.fromFile(file)))
                uploadCallbacks?.fileCallback?.onReceiveValue(Uri.fromFile(file))
            }

            override fun onError(e: Throwable) {
                uploadCallbacks?.filePathCallbacks?.onReceiveValue(null)
                uploadCallbacks?.fileCallback?.onReceiveValue(null)
            }
        })
    }

    /**
     * 处理选择文件的路径
     */
    private fun handlePickedFile(path: String) {
        // Delivers in the same way as handleCapturedBitmap, but starts from a path resolved from a
        // picked content URI.
        MediaPicker.compressPath(this, path, object : MediaPicker.Callback() {
            override fun onSuccess(file: File) {
                uploadCallbacks?.filePathCallbacks?.onReceiveValue(arrayOf(Uri.fromFile(file)))
                uploadCallbacks?.fileCallback?.onReceiveValue(Uri.fromFile(file))
            }

            override fun onError(e: Throwable) {
                uploadCallbacks?.filePathCallbacks?.onReceiveValue(null)
                uploadCallbacks?.fileCallback?.onReceiveValue(null)
            }
        })
    }

    /**
     * The order of checks matters. The settings return and the video recorder result are handled
     * whatever the resultCode is. Then successful photo, file and chooser results are answered.
     * Any case that does not return early reaches the tail, which sends null to both callbacks and
     * clears them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 检查是否为存储权限请求码
        if (requestCode == PermissionHelper.settingsRequestCode) {
            // A passing storage check only shows a toast. In both outcomes the upload callbacks
            // are left as they are.
            if (PermissionHelper.checkPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    getString(R.string.picker_str_storage_permission),
                    null
                )
            ) {
                toast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
            return
        }
        
        when (requestCode) {
            VideoRecorder.REQUEST_VIDEO -> {
                // The recorder gets the result whatever the resultCode is, and the upload
                // callbacks are not answered here.
                VideoRecorder.getInstance().onActivityResult(requestCode, resultCode, data)
                return
            }
            else -> {}
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                BaseWebViewActivity.REQUEST_TAKE_PHOTO -> {
                    // The camera returns its thumbnail in the "data" extra. If the extra is
                    // absent, the method still returns without answering any callback.
                    val bitmap = data?.extras?.get("data") as Bitmap?
                    if (bitmap != null) {
                        handleCapturedBitmap(bitmap)
                    }
                    return
                }

                BaseWebViewActivity.REQUEST_PICK_FILE -> {
                    if (data != null) {
                        // data.data is asserted non-null. If no path can be resolved, the case
                        // falls through to the tail that answers null.
                        val path = MediaPicker.getRealPathFromUri(this, data.data!!)
                        if (path != null) {
                            handlePickedFile(path)
                            return
                        }
                    }
                }

                // Codes 6 and 8 are parsed with the platform chooser helper. Only
                // filePathCallbacks is answered and cleared; fileCallback stays set.
                6, 8 -> {
                    if (data != null) {
                        uploadCallbacks?.filePathCallbacks?.onReceiveValue(
                            WebChromeClient.FileChooserParams.parseResult(
                                resultCode,
                                data
                            )
                        )
                        uploadCallbacks?.filePathCallbacks = null
                        return
                    }
                }

                else -> {}
            }
        }
        // A successful chooser result is parsed and delivered only when a path callback is
        // pending. With none pending, the method returns at once and skips the tail.
        if (requestCode == RequestCodes.CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (uploadCallbacks?.filePathCallbacks == null) {
                    return
                }
                val results = uploadCallbacks?.filePathCallbacks
                results!!.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        resultCode,
                        data
                    )
                )
                uploadCallbacks?.filePathCallbacks = null
                return
            }
        }
        // This is the fallback for cancels and unmatched codes. Both callbacks get null and are
        // cleared, so the page's next chooser request starts fresh.
        uploadCallbacks?.filePathCallbacks?.onReceiveValue(null)
        uploadCallbacks?.fileCallback?.onReceiveValue(null)
        uploadCallbacks?.filePathCallbacks = null
        uploadCallbacks?.fileCallback = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is destroyed after super.onDestroy, so getWebView must still find it at this
        // point.
        val web = getWebView()
        web.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val web = getWebView()
        // Back moves through page history while there is any. Only after that does it reach the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        val web = getWebView()
        web.onPause()
        // pauseTimers pauses JavaScript timers for every WebView in the process. onResume restarts
        // them with resumeTimers.
        web.pauseTimers()
    }

    /**
     * The shared permission code, as used by downPdf, only leads to a dialog or a toast. Other
     * codes are the upload flows. They answer null if any grant is missing, and otherwise open the
     * matching MediaPicker action.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 检查是否为通用权限请求码
        if (requestCode == PermissionHelper.permissionRequestCode) {
            if (!PermissionHelper.hasPermissions(this, permissions)) {
                PermissionHelper.showPermissionDialog(this, getString(R.string.picker_str_storage_permission)) { di, which -> dismissDialog(di, which) }
            } else {
                toast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
            return
        }

        // An empty grant array means the request was interrupted. The page receives null so it is
        // not left waiting.
        if (grantResults.isEmpty()) {
            uploadCallbacks?.filePathCallbacks?.onReceiveValue(null)
            uploadCallbacks?.fileCallback?.onReceiveValue(null)
            return
        }
        var granted = true
        // A single denial fails the whole request. For example, [GRANTED, DENIED] gives granted =
        // false.
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false
                break
            }
        }

        if (!granted) {
            uploadCallbacks?.filePathCallbacks?.onReceiveValue(null)
            uploadCallbacks?.fileCallback?.onReceiveValue(null)
            return
        }

        // Each of the codes 1 to 5 opens one MediaPicker action. Any other code opens nothing.
        when (requestCode) {
            REQUEST_CAMERA -> MediaPicker.openCamera(this@BaseWebViewActivity)
            REQUEST_TAKE_PHOTO -> MediaPicker.openImagePicker(this@BaseWebViewActivity)
            REQUEST_RECORD -> MediaPicker.startVideoCapture(this@BaseWebViewActivity)
            REQUEST_PICK_FILE -> MediaPicker.openVideoPicker(this@BaseWebViewActivity)
            REQUEST_STORAGE -> MediaPicker.startVideoCaptureLegacy(this@BaseWebViewActivity)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        val web = getWebView()
        web.onResume()
        web.resumeTimers()
    }

    /**
     * Must run before any result arrives, because it stores chromeClient as uploadCallbacks.
     * Passing null leaves uploads with nothing to answer.
     */
    fun setupWebView(chromeClient: FaceWebChromeClient?) {
        val web = getWebView()
        web.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // currentUrl is cleared only when the finished URL matches it, so a page that
                // redirects to another URL leaves it set.
                if (currentUrl != null && currentUrl == url) {
                    currentUrl = null
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // flag becomes true only when the link is handed to another app. For example, a
                // tel: link, or an https link on a different host, goes to an ACTION_VIEW intent.
                // If the page has no current URL yet, its host compares as null, so any http link
                // counts as another site.
                var flag = false
                // 其他协议和其他站点的链接交给系统打开，带 JS 接口的 WebView 只跟随本站页面
                if (!url.startsWith("http://") && !url.startsWith("https://")
                    || Uri.parse(url).host != view.url?.let { Uri.parse(it).host }) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    flag = true
                } else {
                    currentUrl = url
                    view.loadUrl(url)
                }
                return flag
            }
        }
        // Stored before being assigned to the WebView, so the result handlers reach the same
        // client the page uses.
        uploadCallbacks = chromeClient
        web.webChromeClient = chromeClient
        val settings = web.settings
        settings.setLoadWithOverviewMode(false)
        // 启用缩放功能，不显示内置缩放控件
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        settings.setUseWideViewPort(true)
        settings.setBlockNetworkImage(false)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)

        // Mixed content mode and third-party cookies exist only from API 21, hence the version
        // guards. Compatibility mode lets some http subresources load on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(web, true);
        }
        settings.textZoom = 100
        // 不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        // 启用 JavaScript
        settings.javaScriptEnabled = true
        //允许webview对文件的操作
        settings.allowFileAccess = true
    }

    override fun onSetup() {

    }

    companion object {
        const val BUFFER_SIZE = 256

        /**
         * These request codes are shared by permission requests and activity results.
         * onRequestPermissionsResult maps each one to a MediaPicker action. onActivityResult reads
         * 2 and 4 as photo and file returns.
         */
        const val REQUEST_CAMERA = 1
        const val REQUEST_TAKE_PHOTO = 2
        const val REQUEST_RECORD = 3
        const val REQUEST_PICK_FILE = 4
        const val REQUEST_STORAGE = 5

        /**
         * Passed to PermissionHelper.showPermissionDialog as its button handler. It only closes
         * the dialog.
         */
        private fun dismissDialog(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

}
