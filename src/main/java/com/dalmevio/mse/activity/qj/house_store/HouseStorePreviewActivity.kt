/*
 * Shows a house store's web page inside the shared web-view screen. The static starter packs a
 * ShareHouseStoreVO into an intent and hands it to ActivityRouter along with this activity's
 * class. initData reads the VO back, wires the title bar's back and share controls, and sets up a
 * FaceWebChromeClient. It then loads the VO's url and exposes the activity to page scripts as
 * "Android".
 */
package com.dalmevio.mse.activity.qj.house_store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.ActivityRouter
import app.net.store.api.HouseStoreRepository
import app.share.dialog.ShareBottomDialog
import app.ui.webview.picker.FaceWebChromeClient
import com.dalmevio.mse.activity.qj.web.BaseWebViewActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.taizou.yfsaas.R
import com.taizou.yfsaas.R.id as ViewIds

class HouseStorePreviewActivity : BaseWebViewActivity() {

    companion object {

        /**
         * Extra key shared by the starter and initData; both must use it for the VO to arrive.
         */
        const val WEB_VIEW_DATA = "webViewData"

        @JvmStatic
        fun startToHouseStorePreviewActivity(
            context: Context?,
            vo: ShareHouseStoreVO?
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(WEB_VIEW_DATA, vo)
            ActivityRouter.getInstance().startActivity(HouseStorePreviewActivity::class.java, intent)
        }
    }

    /**
     * Built only on first access.
     */
    private val repository by lazy { HouseStoreRepository() }
    private var houseStoreVO: ShareHouseStoreVO? = null

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // The cast throws if the extra is missing or of another type, so the activity must be
        // opened through the starter with a non-null VO.
        houseStoreVO =
            intent.getSerializableExtra(WEB_VIEW_DATA) as ShareHouseStoreVO
        val webView = findViewById<WebView>(R.id.webView)

        // Back steps through the WebView history first and only finishes the activity once no
        // earlier page remains.
        findViewById<LinearLayout>(ViewIds.llTitleBack).setOnClickListener { view ->
            run {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }

        }
        findViewById<TextView>(ViewIds.tvTitleName).text = "店铺预览"
        findViewById<TextView>(ViewIds.tvTitleMenu).text = "分享"

        findViewById<ImageView>(ViewIds.tvTitleImageMenu)
            .setImageResource(R.drawable.ic_house_share)


        setupWebView(
            FaceWebChromeClient(
                this,
                findViewById(ViewIds.progressBar),
                loadingDialog,
                true
            )
        )

        findViewById<LinearLayout>(ViewIds.llShare).setOnClickListener {
            ShareBottomDialog.show(this@HouseStorePreviewActivity)
        }

        // Both !! throw when the VO or its url is null, so the VO needs a url before launch.
        webView.loadUrl(houseStoreVO!!.url!!)


        setupWebView(
            FaceWebChromeClient(
                this,
                findViewById(ViewIds.progressBar),
                loadingDialog,
                true
            )
        )
        webView.addJavascriptInterface(this, "Android")
    }

    /**
     * Looked up on each call rather than cached; it resolves to the same webView id that initData
     * loads into.
     */
    override fun getWebView(): WebView {
        return findViewById(ViewIds.webView)
    }

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_house_store_preview
    }
}
