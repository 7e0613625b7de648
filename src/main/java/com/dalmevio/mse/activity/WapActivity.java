/*
 * Shows a web page from the "uri" intent extra in a WebView with JavaScript enabled, an optional
 * title bar and a close link. onCreate binds the views and then either hides the title bar or
 * fills it. setupWebView then configures the settings, registers two JavaScript interfaces and
 * installs the progress and navigation clients. Navigation stays inside the WebView only on the
 * start page's host, while other web links and tel, sms, mailto and geopoint links go to an
 * outside app. The hardware back key and the title bar's back link share one rule, based on
 * homeUrl and finishUrl, for choosing between going back in history and closing, and certain
 * highcharts and jQuery files are served from app assets instead of the network.
 */
package com.dalmevio.mse.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.js.bridge.JsActions;
import app.js.bridge.JsBridge;

import java.io.IOException;

public class WapActivity extends BaseActivity {
    /**
     * URL of the first page loaded. Its host decides which links stay in the WebView, and being on
     * this page makes back close the activity.
     */
    public String homeUrl;
    @InjectView(R.id.progressBar)
    public ProgressBar progressBar;
    @InjectView(R.id.iv_right)
    public ImageView ivRight;
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;
    @InjectView(R.id.tv_line)
    public TextView tvLine;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_close)
    public TextView tv_close;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.webView)
    public WebView webView;
    /**
     * finishUrl holds the first same-host URL that passes through shouldOverrideUrlLoading, and
     * initialLoad turns false after that so it is recorded once. While finishUrl is still empty,
     * it matches no page URL.
     */
    public boolean initialLoad = true;
    public String finishUrl = "";
    private String logTag = "WapActivity";


    private void setupWebView(String uri) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // Exposes this activity to page script under the name "android", so script can call goBack
        // to close it. Only methods marked @JavascriptInterface are callable from script.
        webView.addJavascriptInterface(this, "android");
        // The second interface receives the title bar views and is registered under the name taken
        // from JsActions.goToAppAction.
        webView.addJavascriptInterface(new JsBridge(this, llBack, tvTitle, tvRight, tvLine, ivRight, rlTopcontainer), JsActions.goToAppAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, WebView blocks HTTP content on HTTPS pages by default, and
            // compatibility mode lets some of it load.
            webSettings.setMixedContentMode(webSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(uri);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WapWebViewClient());
    }


    /**
     * Page script calls this through the "android" interface to close the activity.
     */
    @JavascriptInterface
    public void goBack() {
        this.finish();
    }


    @Override
    public void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_wap);
        ButterKnife.inject(this);
        loadTokenPrefs();
        //默认不显示，当想显示标题时候 传递过来title
        String title = this.getIntent().getStringExtra("title");

        // A missing or empty title hides the whole top bar, so the close link and back link shown
        // below it are hidden too.
        if (title == null || TextUtils.isEmpty(title)) {
            rlTopcontainer.setVisibility(View.GONE);
        } else {
            initTitleBar(title);
        }
        homeUrl = this.getIntent().getStringExtra("uri");

        // Settings, interfaces and clients are set up only when the WebView exists.
        if (webView != null) {
            setupWebView(homeUrl);
            Log.i(logTag, "" + this.getIntent().getStringExtra("uri"));
        }
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes when there is no history, when the page is homeUrl, or when it is
                // finishUrl, and steps back otherwise. For example, after home, then A (the first
                // same-host link, so finishUrl), then B, back from B returns to A and back from A
                // closes.
                if (!webView.canGoBack() || homeUrl.equals(webView.getUrl())) {
                    finish();
                } else {
                    if (finishUrl.equals(webView.getUrl())) {
                        finish();
                    } else {
                        webView.goBack();
                    }
                }
            }
        });
        // The close link always finishes at once, whatever the history holds.
        tv_close.setVisibility(View.VISIBLE);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Emptying the window's view tree detaches the WebView before destroy is called on it, and
        // super.onDestroy runs last.
        ViewGroup mViewGroup = (ViewGroup) getWindow().getDecorView();
        mViewGroup.removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Uses the same back rule as the title bar's back link and handles the key here
            // without passing it to super.
            if (!webView.canGoBack() || homeUrl.equals(webView.getUrl())) {
                finish();
            } else {
                if (finishUrl.equals(webView.getUrl())) {
                    finish();
                } else {
                    webView.goBack();
                }
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
            // restarts them.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden once loading reaches 100 and is otherwise shown with the current
            // value.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

    public class WapWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 只有打开的页面所在站点留在带 JS 接口的 WebView 中，其他站点交给浏览器
            if ((url.startsWith("http:") || url.startsWith("https:")) && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(homeUrl).getHost())) {
                // The first same-host navigation becomes finishUrl, so going back to that page
                // closes the activity.
                if (initialLoad) {
                    finishUrl = url;
                    initialLoad = false;
                }
                view.loadUrl(url);

            } else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("tel") || url.startsWith("sms") || url.startsWith("mailto") || url.startsWith("geopoint")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                    if (url.startsWith("tel")) {
                        Global.PHONE_VIEW = 1;
                    }
                } catch (ActivityNotFoundException e) {
                    Log.w(logTag, "No activity for " + url, e);
                }
            }
            // Returning true for every URL means that URLs matching neither branch are neither
            // loaded nor opened.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = null;
            // This overload exists only from Lollipop on, so older devices always fetch these
            // files from the network.
            String url = request.getUrl().toString();
            if (url.contains("highcharts")) {
                // The asset path runs from the first "highcharts" to the end of the URL. For
                // example, ".../static/highcharts/highcharts.js" maps to
                // "highcharts/highcharts.js" and is served only when the URL ends in js or css.
                int start = url.indexOf("highcharts");
                int end = url.length();
                if (url.endsWith("js")) {

                    String fileName = url.substring(start, end);
                    try {
                        response = new WebResourceResponse(
                                "text/js",
                                "UTF-8",
                                getResources().getAssets().open(fileName)
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (url.endsWith("css")) {

                    String fileNameCss = url.substring(start, end);
                    try {
                        response = new WebResourceResponse(
                                "text/css",
                                "UTF-8",
                                getResources().getAssets().open(fileNameCss)
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else if (url.contains("jquery-1.8.3.min.js")) {
                try {
                    response = new WebResourceResponse(
                            "text/js",
                            "UTF-8",
                            getResources().getAssets().open("jquery/jquery-1.8.3.min.js")
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null response lets the WebView fetch the URL normally, including when opening an
            // asset threw an IOException.
            return response;
        }


    }
}
