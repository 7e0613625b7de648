/*
 * WebView whose loadPage turns on JavaScript, DOM storage and file access, registers a JsBridge
 * under JsActions.goToAppAction, loads the URL and installs AssetWebViewClient. The bridge gets
 * the activity and views given to the seven-argument constructor; the other constructors leave
 * them null and loadPage passes those nulls on. The client serves charting library files and one
 * jQuery file from the app's assets instead of the network, returns null for every other request
 * so the WebView loads it normally, and swallows link navigation.
 */
package com.dalmevio.mse.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.js.bridge.JsBridge;
import app.js.bridge.JsActions;

import java.io.IOException;

public class MyWebView extends  WebView{
    /**
     * Set only by the seven-argument constructor and used only to build the JsBridge.
     */
    private Activity activity;
    private LinearLayout layout;
    private TextView labelOne;
    private TextView labelTwo;
    private TextView labelThree;
    private ImageView imageView;
    private RelativeLayout rootLayout;


    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public MyWebView(Activity activity, LinearLayout layout,TextView oneTxt,TextView twoTxt,TextView  threeTxt, ImageView imageView,RelativeLayout rootLayout) {
        super(activity);
        this.activity = activity;
        this.layout = layout;
        this.labelOne=oneTxt;
        this.labelThree=threeTxt;
        this.labelTwo=twoTxt;
        this.imageView=imageView;
        this.rootLayout=rootLayout;

    }
    public void loadPage(String url) {
        WebSettings wSetting = getSettings();
        wSetting.setUseWideViewPort(true);
        wSetting.setLoadWithOverviewMode(true);
        wSetting.setJavaScriptEnabled(true);
        wSetting.setAllowFileAccess(true);
        wSetting.setDomStorageEnabled(true);
        // 网络访问文件
        wSetting.setAllowFileAccess(true);
        // Page scripts reach the bridge object under the name JsActions.goToAppAction.
        addJavascriptInterface(new JsBridge(activity, layout, labelOne,labelTwo,labelThree, imageView,rootLayout), JsActions.goToAppAction);
        // The mixed-content setting exists only from Lollipop on; there it allows some insecure
        // subresources on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 加载
        loadUrl(url);
        // Installs the client that serves bundled assets and stops link navigation.
        setWebViewClient(new AssetWebViewClient());
    }


    public class AssetWebViewClient extends WebViewClient {
        /**
         * Private, so only the enclosing MyWebView creates it.
         */
        private AssetWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handled the link; as nothing else is done,
            // tapping a link leaves the page where it is.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        /**
         * Older callback that takes a URL string; on Lollipop and later the request overload below
         * handles interception.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            WebResourceResponse response = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                int start = 0;
                int end = url.length();
                // 图表库
                if (url.contains("highcharts")) {
                    // Cuts everything before "highcharts", so a URL ending in
                    // /lib/highcharts/highcharts.js opens the asset highcharts/highcharts.js.
                    start = url.indexOf("highcharts");
                    // Only URLs that end in js or css are served; one with a query string after
                    // the file name loads from the network.
                    if (url.endsWith("js")) {
                        url = url.substring(start, end);
                        try {
                            response = new WebResourceResponse("text/js",
                                    "UTF-8", getContext().getResources()
                                    .getAssets().open(url));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("css")) {
                        try {
                            response = new WebResourceResponse("text/css",
                                    "UTF-8", getContext().getResources()
                                    .getAssets().open(url.substring(start, end)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (url.contains("jquery-1.8.3.min.js")) {
                    try {
                        response = new WebResourceResponse("text/js",
                                "UTF-8", getContext().getResources()
                                .getAssets().open("jquery/jquery-1.8.3.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null means the WebView performs its own loading for this request.
            return response;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same mapping as the string overload, reading the URL from the request.
            String url = request.getUrl().toString();
            WebResourceResponse response = null;
            int start = 0;
            int end = url.length();
            // 图表库
            if (url.contains("highcharts")) {
                start = url.indexOf("highcharts");
                if (url.endsWith("js")) {
                    url = url.substring(start, end);
                    try {
                        response = new WebResourceResponse("text/js",
                                "UTF-8", getContext().getResources()
                                .getAssets().open(url));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.endsWith("css")) {
                    try {
                        response = new WebResourceResponse("text/css",
                                "UTF-8", getContext().getResources()
                                .getAssets().open(url.substring(start, end)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (url.contains("jquery-1.8.3.min.js")) {
                try {
                    response = new WebResourceResponse("text/js",
                            "UTF-8", getContext().getResources()
                            .getAssets().open("jquery/jquery-1.8.3.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Null lets the WebView fetch anything that was not matched or failed to open.
            return response;
        }
    }

}
