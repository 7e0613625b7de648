/*
 * Shows a web page described by a WebViewData from the intent. It exposes an "android" JavaScript
 * bridge so the page can download and open files, share through ContactsActivity, show or hide the
 * title bar and close the screen. initData reads the extra, sets up the title bar and loading
 * dialog, and loads the URL. It then calls setupWebView with a FaceWebChromeClient before
 * registering the bridge. The back key and the title-bar back button follow one rule: finish if
 * isFinish is set, otherwise go back in history unless the URL starts with a fixed viewer prefix.
 * Downloads use download with a DownloadCallback that closes the dialog and opens the saved file.
 */
package com.dalmevio.mse.activity.qj.web

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.dalmevio.mse.activity.qj.contacts.ContactsActivity
import com.taizou.yfsaas.R
import app.model.WebViewData
import app.dialog.ActivityRouter
import app.util2.PermissionHelper
import app.update.DownloadListener
import app.update.download
import app.ui.webview.picker.FaceWebChromeClient
import app.util.ToastUtils
import app.decoration.dialog.LoadingDialog
import java.io.File

class WebViewActivity : BaseWebViewActivity() {

    /**
     * Set once in initData. Its isTitle, isFinish, title and url fields control the title bar,
     * back handling and the page that is loaded.
     */
    private var viewData: WebViewData? = null

    private fun getFileExtension(url: String): String {
        // 取最后一个点号之后的部分作为扩展名
        if (TextUtils.isEmpty(url))
            return ""
        val lastDotIndex = url.lastIndexOf('.')
        return if (lastDotIndex > -1) {
            url.substring(lastDotIndex + 1)
        } else {
            ""
        }
    }

    /**
     * Does nothing for a null or missing file. The MIME type is "application/" plus the URL's
     * extension, for example application/pdf. The viewer app is therefore chosen from the download
     * URL, not from the file.
     */
    fun openFile(url: String?, file: File?) {
        file?.let {
            if (!it.exists())
                return
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0以上要通过FileProvider将File转化为Uri
                val contentUri = FileProvider.getUriForFile(
                    this,
                    "com.taizou.yfsaas.fileprovider",
                    file
                );
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/${getFileExtension(url ?: "")}");
            } else {
                // 7.0以下使用原方法
                intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/${getFileExtension(url ?: "")}"
                );
            }
            startActivity(intent);
        }
    }

    /**
     * Page JavaScript calls this off the main thread, so UI work is posted with runOnUiThread.
     * Without storage permission it only makes the request with the shared code.
     * BaseWebViewActivity then shows a toast or a dialog, and the page has to call again to
     * download.
     */
    @JavascriptInterface
    fun downPdf(url: String) {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (!PermissionHelper.hasPermissions(this, arrayOf(permission))) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permission),
                PermissionHelper.permissionRequestCode
            )
            return
        }
        runOnUiThread {
            val dialog = LoadingDialog(this)
            dialog.setMessage("下载中...");
            dialog.show()
            // Files are saved to a "file" folder under external storage, named after the URL's
            // last path segment. For example, ".../docs/a.pdf" is saved as "a.pdf".
            val path = Environment.getExternalStorageDirectory().absolutePath + "/file"
            val fileName = url.substring(url.lastIndexOf("/") + 1)
            // 调用下载方法
            download(
                url = url,
                dir = path,
                fileName = fileName,
                listener = DownloadCallback(dialog, this, url)
            )
        }
        return
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initData() {
        // The extra must be present and be a WebViewData. Otherwise the cast throws and the screen
        // fails to start.
        val data = intent.getSerializableExtra(EXTRA_WEB_VIEW_DATA)
        viewData = data as WebViewData
        val dialog = LoadingDialog(this)
        // When isTitle is set, the app bar and progress bar are hidden and the loading dialog is
        // shown instead. The same dialog and flag are then given to the chrome client.
        if (viewData?.isTitle == true) {
            findViewById<View>(R.id.webViewAppBar).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            dialog.setMessage("页面加载中...");
            dialog.show()
        }
        val web = findViewById<WebView>(R.id.webView)
        web.settings.setSupportZoom(true)
        findViewById<View>(R.id.webViewAppBar)
            .findViewById<ViewGroup>(R.id.llTitleBack)
            .setOnClickListener {
                onBackClicked(this, web, it)
            }
        findViewById<View>(R.id.webViewAppBar)
            .findViewById<TextView>(R.id.tvTitleName)
            .text = viewData!!.title
        // url is asserted non-null. Loading starts before setupWebView installs the clients, and
        // the bridge is registered last.
        val webUrl = viewData!!.url!!
        println("webUrl:$webUrl")
        web.loadUrl(webUrl)
        setupWebView(
            FaceWebChromeClient(
                this,
                findViewById<ProgressBar>(R.id.progressBar),
                dialog,
                viewData?.isTitle == true
            )
        )
        // Registers this activity as "android", so page scripts can call the @JavascriptInterface
        // methods, for example android.downPdf(url).
        web.addJavascriptInterface(this, "android")
    }

    @JavascriptInterface
    fun hideTitleBar() {
        // Bridge calls arrive off the main thread, so the view change is posted.
        runOnUiThread { hideAppBar(this) }
    }

    override fun initView(bundle: Bundle?) {

    }

    override fun onSetup() {

    }

    override fun getWebView(): WebView {
        return findViewById(R.id.webView)
    }

    /**
     * Back always consumes the key. If the started URL is null, startsWith yields null rather than
     * false, so such a page finishes instead of going back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val web = getWebView()
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewData?.isFinish == true) {
                finish()
            } else if (web.canGoBack() && viewData?.url?.startsWith("http://view.officeapps.live.com/op/view.aspx?src=") == false) {
                web.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Passes download events to the UI. The dialog closes at 100 percent, on failure and on
     * success. On success the file opens through openFile, which takes its MIME type from the
     * original URL.
     */
    class DownloadCallback(
        private val dialog: LoadingDialog,
        private val activity: WebViewActivity,
        private val url: String
    ) : DownloadListener {
        override fun onProgress(progress: Int) {
            // 下载完成后关闭对话框
            if (progress >= 100) dialog.dismiss()
        }

        override fun onFailure(e: Exception?) {
            ToastUtils.show("下载失败")
            // 处理错误
            dialog.dismiss()
        }

        override fun onSuccess(file: File?) {
            // 处理成功
            ToastUtils.show("下载成功,请去文件管理器/file文件夹下寻找")
            dialog.dismiss()
            activity.openFile(url, file)
        }
    }

    /**
     * Opens ContactsActivity in selection mode with the page's URL and token. The result returns
     * with request code 1, which the base onActivityResult treats like any unmatched code.
     */
    @JavascriptInterface
    fun share(url: String, token: String) {
        // 创建跳转到 ContactsActivity 的 Intent
        val intent = Intent(this, ContactsActivity::class.java)
            .putExtra("isSelected", true)
            .putExtra("token", token)
            .putExtra("isShare", true)
            .putExtra("url", url)
        // 启动 ContactsActivity，并请求结果
        startActivityForResult(intent, 1)
    }

    @JavascriptInterface
    fun showTitleBar(title: String) {
        runOnUiThread { showAppBarTitle(this, title) }
    }

    @JavascriptInterface
    fun goBack() {
        // Closes the screen at once without going back through WebView history.
        finish()
    }


    /**
     * Both launchers start the screen through ActivityRouter. The context is used only to build
     * the intent.
     */
    companion object Launcher {
        /**
         * Intent Extra 键名：WebView 数据对象
         */
        const val EXTRA_WEB_VIEW_DATA = "webViewData"

        /**
         * 启动 WebViewActivity
         * @param context 调用上下文
         * @param data 要加载的页面数据（包含标题和 URL）
         */
        @JvmStatic
        fun startToWebView(context: Context?, data: WebViewData?) {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRA_WEB_VIEW_DATA, data)
            }
            ActivityRouter.getInstance().startActivity(WebViewActivity::class.java, intent)
        }

        /**
         * 启动 WebViewActivity 并传递房源ID
         * @param context 调用上下文
         * @param data 要加载的页面数据（包含标题和 URL）
         * @param houseId 房源ID
         */
        @JvmStatic
        fun startToWebView(context: Context?, data: WebViewData?, houseId: String? = null) {
            // A two-argument call resolves to the overload above, because Kotlin prefers the
            // candidate that needs no default arguments. This one runs only when houseId is
            // passed.
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRA_WEB_VIEW_DATA, data)
                putExtra("houseId", houseId)
            }
            ActivityRouter.getInstance().startActivity(WebViewActivity::class.java, intent)
        }


        private fun hideAppBar(activity: WebViewActivity) {
            activity.findViewById<View>(R.id.webViewAppBar).visibility = View.GONE
        }

        private fun showAppBarTitle(activity: WebViewActivity, title: String) {
            // Shows the bar again, even after hideAppBar or a start with isTitle set, and then
            // sets its title.
            activity.findViewById<View>(R.id.webViewAppBar).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.webViewAppBar)
                .findViewById<TextView>(R.id.tvTitleName).text = title
        }

        /**
         * Applies the same rule as onKeyDown, so the title bar's back button and the back key
         * behave alike.
         */
        private fun onBackClicked(activity: WebViewActivity, web: WebView, view: View) {
            if (activity.viewData?.isFinish == true) {
                activity.finish()
            } else if (web.canGoBack() && activity.viewData?.url?.startsWith("http://view.officeapps.live.com/op/view.aspx?src=") == false) {
                web.goBack()
            } else {
                activity.finish()
            }
        }
    }
}
