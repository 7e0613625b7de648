package com.dalmevio.mse.adapter;

import android.os.Message;

import app.util2.ResponseHandler;
import app.net.request.SuccessCallback;

import java.io.InputStream;

/**
 * Success callback for publishing a comment. It queues message 3 on the listener's handler for the
 * find captured when the dialog opened.
 */
public class EvaluateSaveCallback implements SuccessCallback {

    public final CommentInputListener listener;


    public EvaluateSaveCallback(CommentInputListener listener) {
        this.listener = listener;

    }

    @Override
    public void success(String JSONString) {
       // Closed first so it goes away even when the body is null.
       listener.adapter.loadingDialog.dismiss();
        if (JSONString == null) {
            return;
        }
        if (ResponseHandler.handleResponse(FindAdapter.getActivity(listener.adapter), JSONString)) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = new Object[]{JSONString, listener.entity};
            listener.handler.sendMessage(msg);
        }

        }

    @Override
    public void success(InputStream inputStream, long length) {

    }
}
