/*
 * Base activity that owns one lazily created WebView for subclasses and destroys it together with
 * the activity. onCreate passes the activity and its saved state to ActivityRouter and calls
 * ImmersiveUtils.setImmersive with true. getWebView builds the view on first use, and onDestroy
 * clears its data and destroys it before the activity's own teardown.
 */
package com.dalmevio.mse.activity.qj.zqvr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import app.dialog.ActivityRouter;
import app.file.ImmersiveUtils;

public class VRWebViewActivity extends AppCompatActivity {

    private WebView webView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRouter.getInstance().onCreate(this, savedInstanceState);

        ImmersiveUtils.setImmersive(this, true);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy; ServiceVRShowActivity detaches the WebView from its parent
        // before it calls into this method.
        releaseWebView();
        super.onDestroy();
    }

    private void releaseWebView() {
        // Nothing is released if getWebView was never called.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearDisappearingChildren();
            webView.clearHistory();
            webView.clearAnimation();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public WebView getWebView() {
        if (webView == null) {
            // Later calls return this same instance; it is created with the application context
            // and full-size layout params.
            webView = new WebView(getApplicationContext());
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initWebSettings();
        }
        return webView;
    }

    private void initWebSettings() {
        // The settings are applied by a Runnable posted to the view, so they take effect on a
        // later pass of the message queue and not before getWebView returns.
        webView.post(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                // 允许WebView中的javascript代码执行
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                // 开启DOM storage
                settings.setDomStorageEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                // 允许访问文件
                settings.setAllowFileAccess(true);
            }
        });

    }
}
