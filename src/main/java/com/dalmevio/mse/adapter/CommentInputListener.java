/*
 * Handles the publish tap of the comment input dialog for one find. A blank or whitespace-only
 * entry shows a toast and leaves the dialog open. Otherwise the keyboard is hidden, the dialog is
 * closed and the adapter's shared loading dialog is shown while the comment is posted.
 * EvaluateSaveCallback passes an accepted response to the handler as message 3 together with the
 * entity, and failures dismiss the loading dialog and report the error.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.FindDataEntity;
import com.taizou.yfsaas.R;

import app.util2.DialogHelper;
import app.util.ToastUtils;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.util.HashMap;

public class CommentInputListener implements FindAdapter.CommentInputCallback {
    public final FindAdapter adapter;

    public final  Activity activity;
    public  final Handler handler;
    public  final int position;
    /**
     * The find being commented on. Its document id is sent as fk_found_id, and the object travels
     * with message 3 so the handler can find its current row by identity.
     */
    public final FindDataEntity entity;

    public CommentInputListener(FindAdapter adapter, Activity activity, Handler handler, int position, FindDataEntity entity) {
        this.adapter = adapter;
        this.activity = activity;
        this.handler = handler;
        this.position = position;
        this.entity = entity;

    }

    @Override
    public void onPublish(final Dialog dialog, final EditText etContent, TextView tvPublish) {
        String content = etContent.getText().toString();
        if (content.trim().equals("")) {
            Toast.makeText(activity, "评论不能为空", Toast.LENGTH_SHORT).show();
        } else {
            tvPublish.setClickable(true);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token comes from etContent's window, so hiding the keyboard happens while the
            // dialog is still showing, before dismiss.
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
            etContent.clearFocus();
            dialog.dismiss();

            BaseRequest2 request = HttpClient.getInstance();

            SuccessCallback callback = new EvaluateSaveCallback(this);

            FailureCallback errorCallback = new FailureCallback() {
                @Override
                public void fail(String errorInfo) {
                    adapter.loadingDialog.dismiss();
                    DialogHelper.showMessage(FindAdapter.getActivity(adapter), errorInfo);
                }
            };

            // Shown just before enqueue; the success callback, the failure callback and the
            // NetworkException branch each dismiss it again.
            adapter.loadingDialog.show();

            HashMap<String, String> params = URLParams.getURLParams();
            params.put("fk_found_id", entity.getDocument_id());
            params.put("content", content);
            try {
                final UrlManager urlManager=new UrlManager(FindAdapter.getActivity(adapter));
                request.enqueue(4098, urlManager.EvaluateSave(), params, callback, errorCallback, FindAdapter.getActivity(adapter));
            } catch (NetworkException e) {
                adapter.loadingDialog.dismiss();
                ToastUtils.show(FindAdapter.getActivity(adapter).getResources().getString(R.string.tip));
                e.printStackTrace();
            }
        }
    }

    /**
     * The two remaining callbacks do nothing: the input box's screen position and a mask-tap
     * dismissal are ignored.
     */
    @Override
    public void onLocated(int[] position) {
    }

    @Override
    public void onDismiss() {
    }
}
