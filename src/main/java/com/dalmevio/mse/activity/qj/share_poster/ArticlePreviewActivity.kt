/*
 * Shows an article's H5 page in a WebView, with a title-bar back button and a share button that
 * opens a share sheet for the same article. The companion launcher stores the article under an
 * intent extra. initData reads that extra back and casts it, so the key and the type must match on
 * both sides. initData then sets up the title bar, the chrome client and the share button before
 * loading the article URL.
 */
package com.dalmevio.mse.activity.qj.share_poster

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dalmevio.mse.activity.qj.web.BaseWebViewActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.vo.share.ArticleVO
import com.taizou.yfsaas.R
import app.dialog.ActivityRouter
import app.share.sheet.showArticleShareSheet
import app.ui.webview.picker.FaceWebChromeClient
import kotlin.jvm.JvmStatic

class ArticlePreviewActivity : BaseWebViewActivity() {

    override fun onSetup() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_article_preview
    }

    override fun getWebView(): WebView = findViewById<WebView>(R.id.webView)

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // The cast throws if the extra is missing or isn't an ArticleVO, so the screen needs an
        // article passed in under this key.
        val articleVO = intent.getSerializableExtra(EXTRA_WEB_VIEW_DATA) as ArticleVO
        val webView = findViewById<WebView>(R.id.webView)
        val activity = this

        findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener {
            // Back walks the WebView's history first and finishes the activity only when there is
            // no page left to return to.
            if (webView.canGoBack()) webView.goBack()
            else activity.finish()
        }
        findViewById<TextView>(R.id.tvTitleName).text = "预览"
        setupWebView(FaceWebChromeClient(this, findViewById<ProgressBar>(R.id.progressBar), loadingDialog, true))

        findViewById<LinearLayout>(R.id.llShare).setOnClickListener {
            // The share behavior record carries contentType 7 and the article's id as its
            // contentId.
            showArticleShareSheet(activity, articleVO, ShareBehaviorDTO(activity, contentType = 7, contentId = articleVO.articleId))
        }

        webView.loadUrl(articleVO.articleH5Url)
        setupWebView(FaceWebChromeClient(this, findViewById<ProgressBar>(R.id.progressBar), loadingDialog, true))

        //允许 webView 调用 Kotlin/Java 方法
        webView.addJavascriptInterface(this, "Android")
    }

    companion object ArticleLauncher {
        private const val EXTRA_WEB_VIEW_DATA = "webViewData"

        /**
         * JvmStatic lets Java callers invoke this as a static method of ArticlePreviewActivity.
         */
        @JvmStatic
        fun startArticlePreviewActivity(context: Context?, articleVO: ArticleVO) {
            val intent = Intent(context, WebViewActivity::class.java)
            // This literal key must equal EXTRA_WEB_VIEW_DATA, which initData reads.
            intent.putExtra("webViewData", articleVO)
            ActivityRouter.getInstance().startActivity(ArticlePreviewActivity::class.java, intent)
        }
    }
}
