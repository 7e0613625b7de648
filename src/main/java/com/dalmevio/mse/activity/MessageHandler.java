/*
 * Receives DetailActivity.loadData's raw response on the looper of the thread that created it,
 * which is the main thread since onCreate does so. It parses the response into the activity's
 * detailEntity and either renders at once or first runs the response's JS code in a WebView. In
 * the JS path, ResultCallback later replaces the entity's data and renders through
 * RefreshRunnable. The saved Bundle is carried along for renderDetail.
 */
package com.dalmevio.mse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import app.js.bridge.JsActions;
import app.js.bridge.JsBridge;
import app.util2.EntityJsonParser;

public class MessageHandler extends Handler {

    public final Bundle bundle;
    public final DetailActivity owner;

    public MessageHandler(DetailActivity owner, Bundle savedInstanceState) {
        super();
        this.owner = owner;
        this.bundle = savedInstanceState;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            DetailActivity.setRefreshFlag(owner, false);
            owner.refreshDetail.setRefreshing(false);
            String result = (String) msg.obj;
            // If parsing returns null, the page is not rendered; the swipe indicator has already
            // been stopped.
            owner.detailEntity = EntityJsonParser.parseDetail(owner, result);
            if (owner.detailEntity != null
                    ) {
                if (owner.detailEntity.getJSCode() != null && !"".equals(owner.detailEntity.getJSCode())){
                    DetailActivity.jsWebView = new WebView(owner);
                    DetailActivity.jsWebView.getSettings().setJavaScriptEnabled(true);
                    DetailActivity.jsWebView.loadData(owner.detailEntity.getJSCode(),
                            "text/html", "utf-8");
                    JsBridge bridge = new JsBridge();
                    bridge.setListener(new ResultCallback(this));
                    DetailActivity.jsWebView.addJavascriptInterface(bridge,
                            JsActions.goToAppAction);
                }else{
                    DetailActivity.callRenderDetail(owner, bundle);
                }
            }
        }
    }
}
