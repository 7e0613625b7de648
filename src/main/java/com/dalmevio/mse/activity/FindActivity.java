/*
 * Shows a paged list of find entries loaded from the server, with swipe-to-refresh, load-more, and
 * a release button. requestFindData sends page and page_size, parses the reply's "data" member
 * into findEntity, then either rebuilds messageList (MODE_REFRESH) or appends to it (mode 1, used
 * by onLoadMore); the adapter shows messageList. The field page is shared state: each refresh path
 * sets it to 1, onLoadMore increments it before requesting, and load-more failures decrement it
 * again. Refreshes come from the swipe gesture, the "refreshAction" broadcast, and the
 * Global.Back_Top and needRefresh flags checked in onResume.
 */
package com.dalmevio.mse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.adapter.FindAdapter;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.FindDataEntity;
import com.dalmevio.mse.entity.FindEntity;
import com.dalmevio.mse.entity.MessageItem;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.ListViewCompat;
import com.taizou.yfsaas.R;

import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.ui.view.widget.SlideView;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends BaseActivity implements ListViewCompat.OnRefreshListener, ListViewCompat.OnLoadListener {
    private static final int MODE_FAILED = 100;
    /**
     * Tells the success handler to replace the list instead of appending to it; load-more passes
     * the literal 1 rather than a constant.
     */
    private static final int MODE_REFRESH = 102;
    private static final int MODE_NO_MORE = 105;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;

    @InjectView(R.id.tv_title)
    public TextView tvTitle;

    @InjectView(R.id.tv_right)
    public TextView tvRight;

    @InjectView(R.id.lv_find)
    public ListViewCompat lvFind;

    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;

    @InjectView(R.id.iv_right)
    public ImageView ivRight;

    @InjectView(R.id.ll_right)
    public LinearLayout llRight;

    @InjectView(R.id.refresh_find)
    public SwipeRefreshLayout refreshFind;
    public FindEntity findEntity;
    private List<MessageItem> messageList;
    /**
     * This 1-based page is the last one requested. After a failed load-more, for example on page
     * 3, it goes back to 2, so the next onLoadMore asks for page 3 again.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean slideShown = false;
    private String logTag = FindActivity.class.getSimpleName();
    public FindAdapter findAdapter;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press show the toast.
     */
    private long lastBackTime = 0;
    /**
     * It is static so it can be set without an instance. onResume reloads page 1 when it is true
     * and then clears it.
     */
    public static boolean needRefresh;

    /**
     * Registered in initViews and unregistered in onDestroy. It reloads page 1 whenever the
     * "refreshAction" broadcast arrives.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshAction")) {
                page = 1;
                requestFindData(page, pageSize, MODE_REFRESH);
                Global.Back_refresh = false;

            }
        }
    };

    /**
     * 初始化数据
     */
    private List<MessageItem> createMessageItems(List<FindDataEntity> data) {
        // Wraps each entity, in order, in a MessageItem with its own new SlideView built with
        // slideShown. An empty list gives an empty result.
        List<MessageItem> messageItems = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MessageItem messageItem = new MessageItem();
            SlideView slideView=new SlideView(this, slideShown);
            messageItem.setFindEntity(data.get(i));
            messageItem.setSlideView(slideView);
            messageItems.add(messageItem);
        }
        return messageItems;
    }

    /**
     * The page parameter shadows the field, so the rollbacks below write FindActivity.this.page.
     * The loading dialog is shown before the request and dismissed on every outcome.
     */
    private void requestFindData(final int page, final int size, final int mode) {
        loadingDialog.show();
        UrlManager urlManager = new UrlManager(this);
        BaseRequest2 baseRequest2 = HttpClient.getInstance();
        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void success(String response) {
                // Every reply first stops all three progress indicators, even when the body is
                // empty or rejected below.
                loadingDialog.dismiss();
                refreshFind.setRefreshing(false);
                lvFind.resetLoading();
                if (TextUtils2.isEmpty(response)) {
                    return;
                }
                // checkVersion runs before handleResponse, so it sees every non-empty reply,
                // including ones that handleResponse rejects.
                checkVersion(response);
                if (!ResponseHandler.handleResponse(FindActivity.this, response)) {
                    return;
                }
                try {
                    // Only the "data" member is mapped to FindEntity. A body that is not a JSON
                    // object lands in the catch, which shows the raw body and rolls back a
                    // load-more page.
                    String data = new JSONObject(response).optString("data");
                    findEntity = JSON.parseObject(data, FindEntity.class);
                } catch (JSONException e) {
                    DialogHelper.showMessage(FindActivity.this, response);
                    e.printStackTrace();
                    if (mode == 1) {
                        FindActivity.this.page--;
                    }
                    return;
                }

                List<FindDataEntity> dataList = new ArrayList<>();
                List<MessageItem> messageItemList = new ArrayList<>();
                switch (mode) {
                    case MODE_REFRESH:
                        loadingDialog.dismiss();
                        refreshFind.setRefreshing(false);
                        lvFind.updateLastUpdateTime();

                        // A refresh clears and refills the same messageList and builds a new
                        // FindAdapter over it. That is how the first refresh creates the adapter
                        // that load-more later relies on. setResultSize gets the size of this page
                        // only, for example 10 items against a pageSize of 10.
                        messageList.clear();
                        dataList = findEntity.getData();
                        messageItemList = createMessageItems(dataList);
                        messageList.addAll(messageItemList);
                        findAdapter = new FindAdapter(FindActivity.this, messageList);
                        lvFind.setAdapter(findAdapter);
                        findAdapter.notifyDataSetChanged();
                        lvFind.setResultSize(messageItemList.size());
                        break;
                    // Load-more appends to the list the adapter already holds, so
                    // notifyDataSetChanged is enough to show the new rows. It needs findAdapter to
                    // have been set by an earlier refresh.
                    case 1:
                        loadingDialog.dismiss();
                        dataList = findEntity.getData();
                        messageItemList = createMessageItems(dataList);

                        lvFind.resetLoading();
                        messageList.addAll(messageItemList);
                        lvFind.setResultSize(messageItemList.size());
                        findAdapter.notifyDataSetChanged();
                        break;
                    case MODE_NO_MORE:
                        loadingDialog.dismiss();
                        dataList = new ArrayList<>();
                        lvFind.resetLoading();
                        lvFind.setResultSize(dataList.size());
                        findAdapter.notifyDataSetChanged();
                        Toast.makeText(FindActivity.this, getResources().getString(R.string.load_full), Toast.LENGTH_SHORT).show();
                        break;
                    case MODE_FAILED:
                        loadingDialog.dismiss();
                        Toast.makeText(FindActivity.this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void success(InputStream response, long load) {

            }
        };
        FailureCallback failure = new FailureCallback() {

            @Override
            public void fail(String error) {
                // A failed request stops the indicators, rolls back a load-more page, and shows
                // the error text in a dialog.
                loadingDialog.dismiss();
                refreshFind.setRefreshing(false);
                lvFind.resetLoading();
                if (mode == 1) {
                    FindActivity.this.page--;
                }
                DialogHelper.showMessage(FindActivity.this, error);
            }


        };
        // page and page_size are added as decimal strings to the common request parameters.
        HashMap<String, String> params = URLParams.getURLParams();
        params.put("page", page + "");
        params.put("page_size", size + "");
        try {
            baseRequest2.enqueue(4098, urlManager.getFindData(),
                    params, callback, failure, this);
            // Logs the URL with page and page_size appended. It has no effect on the request
            // itself.
            Log.i(logTag, (urlManager.getFindData()
                    + "&page=" + page
                    + "&page_size=" + size));
        } catch (NetworkException e) {
            // When enqueue throws, the same cleanup as in fail runs, but the user sees a toast
            // with R.string.tip instead of a dialog.
            e.printStackTrace();
            loadingDialog.dismiss();
            refreshFind.setRefreshing(false);
            lvFind.resetLoading();
            if (mode == 1) {
                this.page--;
            }
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    private void initListView() {
        // Created before any request, because the refresh branch of the success handler clears
        // this list and appends to it.
        messageList = new ArrayList<>();
        lvFind.setOnLoadListener(this);
        lvFind.setOnRefreshListener(this);
        // This list's page size is kept equal to the pageSize used for requests, so a page of 10
        // items counts as full.
        lvFind.pageSize = 10;
    }

    private void initRefreshListener() {
        refreshFind.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh always reloads page 1. Once one response has been parsed it also
                // resets the list's footer state, so loading more is shown as possible again.
                page = 1;
                requestFindData(page, pageSize, MODE_REFRESH);
                if (findEntity != null) {
                    lvFind.reachedEnd = false;
                    lvFind.moreText.setVisibility(View.VISIBLE);
                    lvFind.footerLoadFullText.setVisibility(View.GONE);
                    lvFind.loadingProgress.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Order matters: initListView creates messageList before the first request can complete, and
     * the first request always fetches page 1 in refresh mode.
     */
    private void initViews() {
        tvTitle.setText(getString(R.string.find));
        // The back button is hidden because leaving this screen goes through the double-press
        // check in onKeyDown.
        llBack.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(this.getString(R.string.release));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindActivity.this, FindReleaseActivity.class);
                startActivity(intent);
            }
        });
        initListView();
        page=1;
        requestFindData(1, pageSize, MODE_REFRESH);
        initRefreshListener();
        registerRefreshReceiver();
    }

    @Override
    public void onLoadMore() {
        // Increments the page before the request, so after the first page loads, the next call
        // asks for page 2.
        page++;
        requestFindData(page, pageSize, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        // Must run before initViews, which reads the bound views immediately.
        ButterKnife.inject(this);
        loadTokenPrefs();
        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first press, or one more than 2000 ms after the last toast, shows the toast and
            // records the time; a press within 2000 ms finishes. For example, presses at 10000 and
            // 11500 ms finish, while a press at 12500 ms would show the toast again. Both branches
            // consume the event.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                //相隔大于2秒记录一次数据
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        finishing = true;
        // The two checks are independent. If both flags are set, two page-1 refresh requests are
        // sent.
        if (Global.Back_Top) {
            page = 1;
            requestFindData(page, pageSize, MODE_REFRESH);
            Global.Back_Top = false;
        }
        if (needRefresh) {
            page = 1;
            requestFindData(page, pageSize, MODE_REFRESH);
            needRefresh = false;
        }
    }

    /**
     * The list's own refresh callback does nothing; refreshing is driven by the SwipeRefreshLayout
     * listener set in initRefreshListener.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 注册广播
     */
    public void registerRefreshReceiver() {
        // The filter matches only "refreshAction", the one action refreshReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshAction");
        registerReceiver(refreshReceiver, filter);
    }
}
