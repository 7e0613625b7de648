/*
 * Runs on the UI thread and renders the owner activity with the handler's saved Bundle once
 * JavaScript has supplied the data.
 */
package com.dalmevio.mse.activity;

public class RefreshRunnable implements Runnable {
    public final ResultCallback resultCallback;

    public RefreshRunnable(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        MessageHandler handler = resultCallback.handler;
        DetailActivity.callRenderDetail(handler.owner, handler.bundle);
    }
}
