/*
 * Shows a paged list whose layout comes from the server. A first request fetches the screen
 * configuration: navigation bar, search widgets, sort options, the data uri and the page size.
 * Later requests fetch the rows. Network callbacks post Messages to handler: MSG_FIRST_LOAD builds
 * the top bar and search bar and starts the page-1 request, MSG_PAGE_LOAD replaces the rows and
 * the adapter, and code 1 appends a further page. The fields page, searchParams, extraParams and
 * baseUrl are shared by every reload path (pull-to-refresh, sort pick, picker result, broadcast,
 * resume, widget change), and each of these sets page to 1 before calling requestPage.
 */
package com.dalmevio.mse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.ListOtherEntity;
import com.dalmevio.mse.entity.ListSort;
import com.dalmevio.mse.entity.MessageItem;
import com.dalmevio.mse.entity.MixedListDataEntity;
import com.dalmevio.mse.entity.MixedListEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.ParamEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.ListViewCompat;
import com.taizou.yfsaas.R;

import app.main.core.ActionRefresher;
import app.adapter.MixedListAdapter;
import app.listener.ChangeListener;
import app.detail.DetailViewBuilder;
import app.ui.view.widget.SlideView;
import app.form.FormItem;
import app.form.upimage.ActionWidget;
import app.form.upimage.KeywordSearchWidget;
import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.form.widget.ActivitySelectWidget;
import app.form.widget.AreaSelectWidget;
import app.form.widget.CommunityWidgetView;
import app.form.widget.DateWidgetView;
import app.form.widget.DepartmentWidgetView;
import app.form.widget.FuzzyQueryWidget;
import app.form.widget.MultiSelectWidget;
import app.form.widget.RangeTextView;
import app.form.widget.SelectFieldWidget;
import app.form.widget.UserSelectWidget;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixedListActivity extends BaseActivity implements SlideView.OnSlideListener, ListViewCompat.OnLoadListener {

    /**
     * Message codes for handler. MSG_FIRST_LOAD follows a parsed config, MSG_PAGE_LOAD carries a
     * page that replaces the list, and MSG_LOAD_FAILED reports a config parse failure or an empty
     * url. Appended pages use the literal code 1, and a null response body uses 5.
     */
    private static final int MSG_LOAD_FAILED = 100;
    private static final int MSG_FIRST_LOAD = 101;
    private static final int MSG_PAGE_LOAD = 102;
    private static final int MSG_LOAD_ALL = 105;
    @InjectView(R.id.fl_mixed_list)
    public FrameLayout flMixedList;
    @InjectView(R.id.ll_main)
    public RelativeLayout llMain;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.iv_right)
    public ImageView ivRight;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_line)
    public TextView tvLine;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.view_detail)
    public LinearLayout viewDetail;
    @InjectView(R.id.ll_searchbar)
    public LinearLayout llSearchbar;
    @InjectView(R.id.listView)
    public ListViewCompat listView;
    @InjectView(R.id.refresh)
    public SwipeRefreshLayout refresh;
    @InjectView(R.id.iv_empty)
    public ImageView ivEmpty;
    @InjectView(R.id.tv_no_data_desc)
    public TextView tvNoDataDesc;
    @InjectView(R.id.ll_nodata)
    public LinearLayout llNodata;
    @InjectView(R.id.listSortControlTV)
    public TextView listSortControlTV;
    @InjectView(R.id.list_sortLL)
    public LinearLayout list_sortLL;
    @InjectView(R.id.sortControlRootRL)
    public RelativeLayout sortControlRootRL;
    @InjectView(R.id.ll_top_title)
    public RelativeLayout ll_top_title;
    @InjectView(R.id.tv_title_select)
    public TextView tv_title_select;
    @InjectView(R.id.tv_cancel)
    public TextView tv_cancel;
    private String logTag = "MixedListActivity";


    /**
     * Config endpoint, read from the "uri" extra with "actionUri" as fallback; dataCallback can
     * replace it. loadPageConfig appends relative values to baseUri and requests values starting
     * with "http" as they are, unless isPage is set.
     */
    private String uri;
    // 排序规则
    public String sortValue = "";
    /**
     * Parsed with fastjson from the config's "sort" array. A missing or empty array hides
     * listSortControlTV.
     */
    public List<ListSort> sortList;
    public int sortIndex = 0;
    private MixedListEntity mixedListEntity;
    /**
     * Data block of the config: the row uri, uri_param, page, page_size and swipe setting. Every
     * page request is built from its uri.
     */
    private MixedListDataEntity dataEntity;
    private NavigationEntity navigationEntity;
    private MixedListAdapter listAdapter;
    /**
     * Rows behind listAdapter. bindSortListeners replaces it with a new empty list on each config
     * load, MSG_PAGE_LOAD clears and refills it, and message code 1 appends to it.
     */
    private List<MessageItem> messageItems;
    /**
     * Width of the default display in pixels. buildSearchBar divides it evenly among the search
     * widgets.
     */
    private int displayWidth = 0;
    /**
     * 1-based page number. onLoadMore increments it, and pull-to-refresh, a sort pick and each
     * reload set it back to 1.
     */
    private int page = 1;
    /**
     * Rows per request, taken from the config's page_size, or 20 when that is 0. It stays 0 until
     * the first config response, so the first relative config request sends page_size as 0.
     */
    private int pageSize;
    /**
     * Filter values keyed by widget id. requestPage merges them after its base parameters, so they
     * replace any base key with the same name.
     */
    private Map searchParams;
    /**
     * From the "isPage" extra. It hides the top container and makes loadPageConfig join uri to
     * baseUri even when uri starts with "http".
     */
    private boolean isPage;
    private NavigationBar topBar;
    private UrlManager urlManager;

    /**
     * Both arrays are indexed by the widget's position in searchWidgets and are not compacted:
     * slots for other widget types stay null. onActivityResult picks the KeywordSearchWidget by
     * the position returned from the picker.
     */
    private KeywordSearchWidget[] selectWidgets;
    private ActionWidget[] moreWidgets;

    /**
     * Row whose SlideView last reported status 2. onSlide shrinks it when an event arrives from a
     * different row.
     */
    private SlideView currentSlideView;
    private String uriParam;
    /**
     * Pairs read from dataEntity's uri_param. requestPage merges them last, so they override both
     * base and search parameters on the same key. Each parse adds or replaces entries and never
     * removes any.
     */
    private Map<String, String> extraParams;
    //列表控制栏entity
    private ListOtherEntity listOtherEntity;
    public List<WidgetEntity> searchWidgets;
    /**
     * Search widgets keyed by WidgetEntity id, so that onActivityResult can show the picked value.
     * SinglePicker, More and KeywordSearch widgets are not stored here.
     */
    private Map<String, FormItem> widgetViews;
    /**
     * True when the config's data block has any non-null swipe entry. buildMessageItems reads it
     * for each new SlideView, so it only affects rows built after it changes.
     */
    private boolean swipeEnabled = false;
    // 基础地址，当 uri 参数中含 http 键时，用其值代替 baseUri
    private String baseUrl;
    /**
     * Built in onCreate, so it runs on the main looper. The request callbacks hand parsed work to
     * it as Messages whose what is one of the codes above.
     */
    public Handler handler;

    /**
     * Kept only to pass to DetailViewBuilder in showDetailViews.
     */
    private Bundle savedState;
    /**
     * Created with new rather than started as an activity, and passed to DetailViewBuilder.
     */
    private InputActivity inputActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixedlist);
        urlManager = new UrlManager(this);
        // Must follow setContentView so the required views exist. Every view field is null before
        // this call.
        ButterKnife.inject(this);
        loadTokenPrefs();

        savedState = savedInstanceState;
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();

        uri = getIntent().getStringExtra("uri");
        // An empty "uri" counts as missing, just like an absent one.
        if (uri == null || "".equals(uri)) {
            uri = getIntent().getStringExtra("actionUri");
        }
        // JSON object string whose pairs loadPageConfig adds to the relative config request.
        uriParam = getIntent().getStringExtra("uri_param");

        isPage = getIntent().getBooleanExtra("isPage", false);
        if (isPage) {
            rlTopcontainer.setVisibility(View.GONE);
        }
        initTitleBar("");

        searchParams = new HashMap<>();
        extraParams = new HashMap<>();
        inputActivity = new InputActivity();
        // Lets ActionHandler ask this screen to reload with a new uri. onResume registers it again
        // and onStop clears it.
        ActionHandler.setRefreshListener(dataCallback);
        // Starts the config request. Its response leads to MSG_FIRST_LOAD, which in turn requests
        // page 1.
        loadPageConfig();
        bindRefreshListener();

        // Opens a picker built from the navigation widget's select string. The choice comes back
        // through onActivityResult.
        tv_title_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openSelectActivity(navigationEntity.getWidgetEntity(), tv_title_select);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is keyed by the navigation widget's id. Removing it and reloading
                // shows unfiltered rows from page 1, and the placeholder text is put back.
                searchParams.remove(navigationEntity.getWidgetEntity().getId());
                reloadPage();
                tv_title_select.setText(navigationEntity.getWidgetEntity().getPlaceholder());
            }
        });

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<MessageItem> tempItems = new ArrayList<>();
                switch (msg.what) {
                    // A further page requested by onLoadMore. Rows are parsed, each is wrapped
                    // with its own SlideView and added after the current items, and the new row
                    // count goes to listView. The adapter is notified rather than replaced.
                    case 1:
                        listView.setVisibility(View.VISIBLE);
                        String pageStr = (String) msg.obj;
                        List<List<DetailDataEntity>> pageDetails = EntityJsonParser.parseDetailRows(MixedListActivity.this, pageStr);
                        List<MessageItem> pageItems = buildMessageItems(pageDetails);
                        listView.resetLoading();
                        messageItems.addAll(pageItems);
                        listView.setResultSize(pageItems.size());
                        listAdapter.notifyDataSetChanged();
                        break;
                    // Sent by requestPage when the response body is null.
                    case 5:
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(MixedListActivity.this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_LOAD_FAILED:
                        loadingDialog.dismiss();
                        listView.resetLoading();
                        listView.setVisibility(View.VISIBLE);
                        Toast.makeText(MixedListActivity.this,
                                getString(R.string.failed_to_get_data),
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Runs once per config load. NavigationBar is built here, after
                    // navigationEntity is parsed, and before buildSearchBar, because each search
                    // widget receives topBar.
                    case MSG_FIRST_LOAD:
                        loadingDialog.dismiss();
                        listView.setVisibility(View.VISIBLE);
                        topBar = new NavigationBar(MixedListActivity.this, llBack, tvTitle, tvRight,
                                ivRight, navigationEntity, searchParams, rlTopcontainer, tvLine);
                        topBar.setHideBar(isPage);
                        // A navigation widget replaces the plain title with a tappable selector
                        // showing its placeholder.
                        if (navigationEntity != null && navigationEntity.getWidgetEntity() != null) {
                            ll_top_title.setVisibility(View.VISIBLE);
                            tvTitle.setVisibility(View.GONE);
                            tv_title_select.setText(navigationEntity.getWidgetEntity().getPlaceholder());
                        }
                        topBar.updateView();
                        if (navigationEntity != null) {
                            String color = navigationEntity.getMain_color();
                            // Only values that start with # and are longer than 6 characters are
                            // parsed: "#1A2B3C" (7 characters) is applied, while "#FFF" (4) is
                            // skipped and the layout's background stays.
                            if (!TextUtils2.isEmpty(color) && color.startsWith("#") &&
                                    color.length() > 6) {
                                llMain.setBackgroundColor(Color.parseColor(color));
                            }
                        }
                        try {
                            // A JSONException from buildSearchBar is only logged, and the page
                            // request below still runs.
                            if (searchWidgets != null && searchWidgets.size() > 0) {
                                buildSearchBar();
                            } else {
                                llSearchbar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        try {
                            loadingDialog.show();
                            // uri_param is parsed before the first page request so that baseUrl
                            // and extraParams are already set. An empty baseUrl means uri_param
                            // had no "http" key, and the row uri is joined to baseUri instead.
                            if (dataEntity != null && !TextUtils2.isEmpty(dataEntity.getUri_param())) {
                                parseUriParams(dataEntity.getUri_param());
                            }
                            if (TextUtils2.isEmpty(baseUrl)) {
                                requestPage(baseUri + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                            } else {
                                requestPage(baseUrl + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                            }
                        } catch (UnsupportedEncodingException e) {
                            DialogHelper.showMessage(MixedListActivity.this, e.getMessage());
                            e.printStackTrace();
                        } catch (JSONException e) {
                            DialogHelper.showMessage(MixedListActivity.this, e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    // Page-1 result. Clearing first and then refilling from this response makes
                    // every reload replace the list instead of extending it.
                    case MSG_PAGE_LOAD:
                        loadingDialog.dismiss();
                        listView.setVisibility(View.VISIBLE);
                        refresh.setRefreshing(false);
                        listView.updateLastUpdateTime();
                        messageItems.clear();
                        String gsonstr = (String) msg.obj;
                        List<List<DetailDataEntity>> details = EntityJsonParser.parseDetailRows(MixedListActivity.this, gsonstr);
                        List<MessageItem> moreItems = buildMessageItems(details);
                        messageItems.addAll(moreItems);
                        // listOtherEntity holds the header detail blocks and the empty-state text.
                        // When it parses to null, the method returns before the empty view, the
                        // adapter and the footer are updated.
                        listOtherEntity = EntityJsonParser.parseListOther(MixedListActivity.this, gsonstr);
                        if (listOtherEntity == null) {
                            return;
                        }
                        showDetailViews(listOtherEntity);

                        // An empty result shows llNodata with the server's no_data_desc, or with
                        // the no_data_desc string resource when that text is empty.
                        if (messageItems.size() == 0 || messageItems == null) {
                            llNodata.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            if (!TextUtils2.isEmpty(listOtherEntity.getNo_data_desc())) {
                                tvNoDataDesc.setText(listOtherEntity.getNo_data_desc());
                            } else {
                                tvNoDataDesc.setText(getString(R.string.no_data_desc));
                            }
                            listView.updateLastUpdateTime();
                        } else {
                            listView.updateLastUpdateTime();
                            llNodata.setVisibility(View.GONE);
                            // A new adapter is created on each page-1 load. It is bound to
                            // messageItems, which later code-1 messages append to.
                            listAdapter = new MixedListAdapter(MixedListActivity.this,
                                    messageItems, dataEntity);
                            listView.setAdapter(listAdapter);
                        }
                        if (details != null) {
                            // The parsed row count is compared with pageSize. With 12 rows and
                            // pageSize 20, resetLoading is called; with 20 rows,
                            // updateLastUpdateTime is called. Both branches pass the count to
                            // listView.
                            if (details.size() < pageSize) {
                                listView.resetLoading();
                                listView.setResultSize(moreItems.size());

                            } else {
                                listView.updateLastUpdateTime();
                                listView.setResultSize(moreItems.size());
                            }
                        }
                        break;
                    case MSG_LOAD_ALL:
                        listView.resetLoading();
                        listView.setResultSize(tempItems.size());
                        listAdapter.notifyDataSetChanged();
                        Toast.makeText(MixedListActivity.this,
                                getResources().getString(R.string.load_full),
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Rebuilds the sort overlay from sortList: one centered entry per option, each followed by a
     * 1-pixel divider, so n options add 2n children. It runs after a config load and again each
     * time the overlay opens, so the highlighted entry always follows sortIndex.
     */
    private void buildSortMenu() {
        list_sortLL.removeAllViews();
        for (int j = 0; j < sortList.size(); j++) {
            TextView valueTV = new TextView(this);
            valueTV.setGravity(Gravity.CENTER);
            valueTV.setText(sortList.get(j).getTitle());
            valueTV.setTextSize(18);
            valueTV.setPadding(15, 15, 15, 15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            valueTV.setLayoutParams(params);
            list_sortLL.addView(valueTV);
            View tv = new View(this);
            tv.setBackgroundColor(Color.parseColor("#eaeaea"));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tv.setLayoutParams(dividerParams);
            list_sortLL.addView(tv);
            // The loop variable is copied into a final local because the click listener runs later
            // and can only capture effectively final values.
            final int index = j;
            valueTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortControlRootRL.setVisibility(View.GONE);
                    listSortControlTV.setVisibility(View.VISIBLE);
                    // Choosing an entry closes the overlay and reloads from page 1. sortIndex
                    // decides the highlight the next time the menu is built.
                    sortValue = sortList.get(index).getValue();
                    sortIndex = index;
                    page = 1;
                    // Same base choice as every reload: baseUrl when uri_param supplied an "http"
                    // key, otherwise baseUri.
                    if (TextUtils2.isEmpty(baseUrl)) {
                        requestPage(baseUri + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                    } else {
                        requestPage(baseUrl + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                    }
                }
            });
            if (j == sortIndex) {
                valueTV.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                valueTV.setTextColor(getResources().getColor(R.color.textBlackColor));
            }
        }
    }

    /**
     * Rebuilds the header block above the list from the response's detail entries on each page-1
     * load, and hides it when there are none. DetailViewBuilder gets the same searchParams, topBar
     * and widgetViews objects that the search bar uses.
     */
    private void showDetailViews(ListOtherEntity otherEntity) {
        if (otherEntity == null) {
            return;
        }
        if (otherEntity.getDetail() != null && otherEntity.getDetail().size() > 0) {
            viewDetail.setVisibility(View.VISIBLE);
            viewDetail.removeAllViews();
            DetailViewBuilder builder = new DetailViewBuilder(MixedListActivity.this,
                    otherEntity.getDetail(), savedState, llBack, tvTitle, tvRight, ivRight,
                    navigationEntity, searchParams, rlTopcontainer, tvLine, false,
                    false, null, null, null, null, topBar, widgetViews, inputActivity,
                    screenWidth);
            builder.buildDetailViews(viewDetail);
        } else {
            viewDetail.setVisibility(View.GONE);
        }
    }


    /**
     * Sends one page request and routes the reply. A non-null body accepted by ResponseHandler is
     * posted to handler with what set to msg: MSG_PAGE_LOAD replaces the list and 1 appends to it.
     * The page parameter shadows the field, so the failure callback writes
     * MixedListActivity.this.page to change the field.
     */
    private void requestPage(String url, int msg, int page) {

        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String responseInfo) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Runs for every body, before the null check, so the load-more footer is released
                // even when the body is null or rejected.
                listView.resetLoading();
                if (responseInfo == null) {
                    handler.sendEmptyMessage(5);
                    return;
                }
                // A rejected body posts no message. checkVersion still receives every non-null
                // body.
                boolean valid = ResponseHandler.handleResponse(MixedListActivity.this, responseInfo);
                if (valid) {
                    Message message = new Message();
                    message.what = msg;
                    message.obj = responseInfo;
                    handler.sendMessage(message);
                }
                checkVersion(responseInfo);
            }

            @Override
            public void success(InputStream inputStream, long length) {


            }
        };
        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String error) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                refresh.setRefreshing(false);
                // Only a failed further page rolls page back. If page 3 fails, the field returns
                // to 2, so the next onLoadMore asks for 3 again. A failed page-1 request leaves
                // page at 1.
                if (msg == 1) {
                    MixedListActivity.this.page--;
                    listView.resetLoading();
                }
                Toast.makeText(MixedListActivity.this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
            }
        };
        // The order of puts sets precedence. Base keys go in first, then searchParams, then
        // extraParams, and each putAll replaces same-named keys. A uri_param entry named "page"
        // would therefore override the page number.
        HashMap params = new HashMap();
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());
        params.put("b_p", "android");
        params.put("udid", urlManager.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(this) + "");
        if (searchParams != null && searchParams.size() > 0) {
            params.putAll(searchParams);
        }
        if (extraParams != null && extraParams.size() > 0) {
            params.putAll(extraParams);
        }
        // A null or empty url sends MSG_LOAD_FAILED instead of a request.
        if (url != null && url.length() > 0) {
            loadingDialog.show();
            try {
                // A NetworkException from enqueue closes the dialog, releases the footer and shows
                // the tip string. No message is posted.
                request.enqueue(4098, url, params, successCallback, failureCallback, MixedListActivity.this);
            } catch (NetworkException e) {
                loadingDialog.dismiss();
                listView.resetLoading();
                ToastUtils.show(getResources().getString(R.string.tip));
                e.printStackTrace();
            }
        } else {
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }

    }

    /**
     * Fetches the screen configuration. On code 0 it stores the data, navigation and search-bar
     * settings, then posts MSG_FIRST_LOAD. dataCallback runs it again; that resets page from the
     * config, replaces messageItems, and through MSG_FIRST_LOAD rebuilds the top bar and the
     * search bar.
     */
    private void loadPageConfig() {
        loadingDialog.show();
        try {
            if (uri != null && uri.length() > 0) {
                BaseRequest2 request = HttpClient.getInstance();
                SuccessCallback successCallback = new SuccessCallback() {
                    @Override
                    public void success(String responseInfo) {
                        if (responseInfo == null) {
                            return;
                        }
                        boolean valid = ResponseHandler.handleResponse(MixedListActivity.this, responseInfo);
                        if (valid) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseInfo);
                                // Only code 0 proceeds. Any other code posts no message.
                                int code = jsonObject.optInt("code");
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String sortStr = data.optString("sort");
                                    // An empty or missing "sort" value hides the sort control.
                                    if (!TextUtils2.isEmpty(sortStr)) {
                                        sortList = JSON.parseArray(sortStr, ListSort.class);
                                        if (sortList == null || sortList.size() == 0) {
                                            listSortControlTV.setVisibility(View.GONE);
                                        } else {
                                            listSortControlTV.setVisibility(View.VISIBLE);
                                            buildSortMenu();
                                        }
                                    } else {
                                        listSortControlTV.setVisibility(View.GONE);
                                    }
                                    // The same body is parsed again into the typed config. A null
                                    // result ends here with MSG_LOAD_FAILED.
                                    mixedListEntity = EntityJsonParser.parseMixedList(MixedListActivity.this, responseInfo);
                                    if (mixedListEntity == null) {
                                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                                        return;
                                    }
                                    dataEntity = mixedListEntity.getData();
                                    navigationEntity = mixedListEntity.getNavigation();
                                    searchWidgets = mixedListEntity.getSearchBar();
                                    // page and pageSize are reset from the config on every load,
                                    // so reloading the config discards the current page number.
                                    pageSize = dataEntity.getPage_size();
                                    page = dataEntity.getPage();
                                    if (pageSize == 0) {
                                        pageSize = 20;
                                    }
                                    // This must follow the pageSize assignment, because it copies
                                    // pageSize into listView.pageSize.
                                    bindSortListeners();

                                    if (mixedListEntity != null) {
                                        // Any non-null swipe entry enables sliding rows, whatever
                                        // it contains.
                                        if (dataEntity.getSwipe() != null) {
                                            swipeEnabled = true;
                                        } else {
                                            swipeEnabled = false;
                                        }
                                        handler.sendEmptyMessage(MSG_FIRST_LOAD);
                                    } else {
                                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(MSG_LOAD_FAILED);
                            }
                        }
                    }

                    @Override
                    public void success(InputStream inputStream, long length) {


                    }
                };
                FailureCallback failureCallback = new FailureCallback() {
                    @Override
                    public void fail(String error) {
                        DialogHelper.showMessage(MixedListActivity.this, error);
                        loadingDialog.dismiss();
                    }
                };
                try {
                    // A relative uri, or any uri when isPage is set, goes to baseUri + uri with
                    // the common URL parameters and uri_param's pairs. An absolute uri is
                    // requested as it is, with only the common URL parameters.
                    if (isPage || !uri.startsWith("http")) {
                        HashMap stringParams;
                        stringParams = URLParams.getURLParams();

                        // uri_param is read as a JSON object with string values. "{}" or an empty
                        // value adds nothing, and a parse error is only logged.
                        if (!TextUtils2.isEmpty(uriParam) && !"{}".equals(uriParam)) {
                            try {
                                JSONObject jsonObject = new JSONObject(uriParam);
                                Iterator<String> iter = jsonObject.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    String value = jsonObject.getString(key);
                                    stringParams.put(key, value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // page, page_size and sort are put after the uri_param pairs, so they
                        // override any uri_param key with the same name.
                        stringParams.put("page", page + "");
                        stringParams.put("page_size", pageSize + "");
                        stringParams.put("sort", sortValue);
                        request.enqueue(4098, baseUri + uri, stringParams, successCallback, failureCallback, MixedListActivity.this);
                    } else {
                        HashMap stringParams = URLParams.getURLParams();
                        request.enqueue(4098, uri, stringParams, successCallback, failureCallback, MixedListActivity.this);
                    }
                } catch (Exception e) {
                    loadingDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.tip));
                    e.printStackTrace();
                }
            } else {
                // Neither the intent nor dataCallback gave a uri, so no request is made.
                loadingDialog.dismiss();
                Toast.makeText(this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DialogHelper.showMessage(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads a flat JSON object into extraParams and takes baseUrl from its "http" key. For
     * example, {"http":"X","type":"2"} sets baseUrl to X and puts both pairs, "http" included,
     * into extraParams. Empty, "{}" or "[]" input changes nothing, so values from earlier calls
     * remain.
     */
    private void parseUriParams(String gsonstr) throws UnsupportedEncodingException, JSONException {
        List<ParamEntity> entities = new ArrayList<>();
        if (!TextUtils2.isEmpty(gsonstr) && !gsonstr.equals("{}")
                && !gsonstr.equals("[]")) {
            JSONObject jsonObject = new JSONObject(gsonstr);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                ParamEntity paramEntity = new ParamEntity();
                String key = iter.next();
                String value = jsonObject.getString(key);
                paramEntity.setKey(key);
                paramEntity.setValue(value);
                entities.add(paramEntity);
            }
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).getKey().equals("http")) {
                    baseUrl = entities.get(i).getValue();
                }
            }
            for (int i = 0; i < entities.size(); i++) {
                extraParams.put(entities.get(i).getKey(), entities.get(i).getValue());
            }
        }
    }

    /**
     * Replaces messageItems with a new empty list, makes this activity listView's load-more
     * listener, and wires the sort control to open and close the overlay.
     */
    private void bindSortListeners() {
        messageItems = new ArrayList<>();

        //滑动监听
        listView.setOnLoadListener(this);
        listView.pageSize = pageSize;

        listSortControlTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildSortMenu();
                sortControlRootRL.setVisibility(View.VISIBLE);
                // Opening slides list_sortLL up over 300 ms, from one own height below its place
                // into its place. The control is set INVISIBLE rather than GONE, so it keeps its
                // space in the layout.
                TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                        0f);
                anim.setDuration(300);
                list_sortLL.startAnimation(anim);
                listSortControlTV.setVisibility(View.INVISIBLE);
            }
        });
        sortControlRootRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing slides the menu down by its own height. The overlay is hidden only when
                // the animation ends; hiding it at once would cut the animation off.
                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        1f);
                anim.setDuration(300);

                Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sortControlRootRL.setVisibility(View.GONE);
                        listSortControlTV.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                anim.setAnimationListener(animationListener);
                list_sortLL.startAnimation(anim);
            }
        });

    }

    private void bindRefreshListener() {
        // Does nothing until a config has set dataEntity. The spinner is cleared by MSG_PAGE_LOAD
        // or by a request failure.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (dataEntity != null) {
                    page = 1;
                    try {
                        loadingDialog.show();
                        // uri_param is parsed again before each refresh, so baseUrl and
                        // extraParams follow the current dataEntity.
                        if (dataEntity != null && !TextUtils2.isEmpty(dataEntity.getUri_param())) {
                            parseUriParams(dataEntity.getUri_param());
                        }
                        if (TextUtils2.isEmpty(baseUrl)) {
                            requestPage(baseUri + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                        } else {
                            requestPage(baseUrl + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                        }
                        // This returns the list's footer to its start: moreText shown, the
                        // others hidden.
                        listView.reachedEnd = false;
                        listView.moreText.setVisibility(View.VISIBLE);
                        listView.footerLoadFullText.setVisibility(View.GONE);
                        listView.loadingProgress.setVisibility(View.GONE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * ActionHandler calls this to point the screen at a new uri, a new uri_param, or both; an
     * empty argument keeps the current value. It reloads the whole config, not just the rows.
     */
    public ActionRefresher dataCallback = new ActionRefresher() {
        @Override
        public void refresh(String url, String params) {
            if (!TextUtils.isEmpty(url)) {
                uri = url;
            }
            if (!TextUtils.isEmpty(params)) {
                uriParam = params;
            }
            loadPageConfig();
        }
    };

    /**
     * Creates one widget per searchWidgets entry in a single row with equal minimum widths: for
     * example, 1080 px over 4 widgets gives each 270 px, with separators only between neighbours
     * (3 for 4 widgets). searchParams is replaced by a new empty map that is passed to every
     * widget, so filters held in the old map are no longer sent.
     */
    private void buildSearchBar() throws JSONException {

        searchParams = new HashMap();
        widgetViews = new HashMap<>();
        moreWidgets = new ActionWidget[searchWidgets.size()];
        selectWidgets = new KeywordSearchWidget[searchWidgets.size()];
        if (searchWidgets != null && searchWidgets.size() > 0) {
            llSearchbar.setVisibility(View.VISIBLE);
            llSearchbar.removeAllViews();
            int minWidth = displayWidth / searchWidgets.size();
            for (int i = 0; i < searchWidgets.size(); i++) {
                LinearLayout widgetLayout = new LinearLayout(this);
                widgetLayout.setOrientation(LinearLayout.HORIZONTAL);
                widgetLayout.setGravity(Gravity.CENTER);
                widgetLayout.setMinimumWidth(displayWidth / searchWidgets.size());
                widgetLayout.removeAllViews();
                WidgetEntity widgetEntity = searchWidgets.get(i);
                // Widget types are matched by exact name. An unknown name leaves an empty cell
                // that still takes its share of the width.
                if (widgetEntity.getWidget().equals("CommunitySelect")) {
                    CommunityWidgetView searchWidget = new CommunityWidgetView(this, widgetEntity,
                            minWidth, false, "", "", searchParams, topBar, 0, true);
                    widgetLayout.addView(searchWidget);
                    widgetViews.put(widgetEntity.getId(), searchWidget);
                } else if (searchWidgets.get(i).getWidget().equals("DepartmentSelect")) {
                    DepartmentWidgetView searchWidget = new DepartmentWidgetView(this, widgetEntity,
                            minWidth, false, "", "", searchParams, topBar, 0, true);
                    widgetLayout.addView(searchWidget);
                    widgetViews.put(widgetEntity.getId(), searchWidget);
                } else if (searchWidgets.get(i).getWidget().equals("UserSelect")) {
                    UserSelectWidget searchWidget = new UserSelectWidget(this, widgetEntity,
                            minWidth, false, "", "", searchParams, topBar, 0, true);
                    widgetLayout.addView(searchWidget);
                    widgetViews.put(widgetEntity.getId(), searchWidget);
                } else if (searchWidgets.get(i).getWidget().equals("KeywordSelect")) {
                    FuzzyQueryWidget searchWidget = new FuzzyQueryWidget(this, widgetEntity,
                            minWidth, false, "", "", searchParams, topBar, 0, true);
                    widgetLayout.addView(searchWidget);
                    widgetViews.put(widgetEntity.getId(), searchWidget);
                } else if (searchWidgets.get(i).getWidget().equals("SingleSelect")) {
                    ActivitySelectWidget searchWidget = new ActivitySelectWidget(this, widgetEntity,
                            minWidth, false, "", "", searchParams, topBar, 0, true);
                    widgetLayout.addView(searchWidget);
                    widgetViews.put(widgetEntity.getId(), searchWidget);
                } else if (searchWidgets.get(i).getWidget().equals("MultiSelect")) {
                    MultiSelectWidget searchWidget = new MultiSelectWidget(this, widgetEntity,
                            minWidth, false, "", "", searchParams, topBar, 0, true);
                    widgetLayout.addView(searchWidget);
                    widgetViews.put(widgetEntity.getId(), searchWidget);

                } else if (searchWidgets.get(i).getWidget().equals("RegionSelect")) {
                    AreaSelectWidget searchWidget = new AreaSelectWidget(this, widgetEntity,
                            minWidth, false, "", "", searchParams, topBar, 0, true);
                    widgetLayout.addView(searchWidget);
                    widgetViews.put(widgetEntity.getId(), searchWidget);

                } else if (searchWidgets.get(i).getWidget().equals("Bound")) {
                    RangeTextView searchWidget = new RangeTextView(this, widgetEntity,
                            minWidth, false, "", "", searchParams, topBar, 0, true);
                    widgetLayout.addView(searchWidget);
                    widgetViews.put(widgetEntity.getId(), searchWidget);
                } else if (searchWidgets.get(i).getWidget().equals("Calendar")) {

                    // Calendar and SinglePicker are the only types given a ChangeListener here,
                    // and that listener calls reloadPage.
                    DateWidgetView searchWidget = new DateWidgetView(this, widgetEntity,
                            minWidth, false, searchParams, new ChangeListener() {
                        @Override
                        public void onChange() {
                            reloadPage();
                        }
                    }, topBar, "", "", 0, true);
                    searchWidget.setGravity(Gravity.CENTER);
                    widgetLayout.addView(searchWidget);
                    ((Map) widgetViews).put(widgetEntity.getId(), searchWidget);
                } else if (searchWidgets.get(i).getWidget().equals("SinglePicker")) {
                    SelectFieldWidget searchWidget = new SelectFieldWidget(this, widgetEntity,
                            minWidth, searchParams, new ChangeListener() {
                        @Override
                        public void onChange() {
                            reloadPage();
                        }
                    }, false, topBar, "", "", 0, true);
                    widgetLayout.addView(searchWidget);

                } else if (searchWidgets.get(i).getWidget().equals("More")) {
                    // More and KeywordSearch widgets receive the whole searchWidgets list and
                    // their index i rather than a single entity, and are kept in the arrays at
                    // slot i.
                    moreWidgets[i] = new ActionWidget(this, 0, i, searchWidgets, searchParams, "", false, R.color.font_text);
                    widgetLayout.addView(moreWidgets[i]);
                } else if (searchWidgets.get(i).getWidget().equals("KeywordSearch")) {//关键字搜索
                    selectWidgets[i] = new KeywordSearchWidget(this, i, searchWidgets, searchParams, topBar);
                    widgetLayout.addView(selectWidgets[i].createView());
                }
                llSearchbar.addView(widgetLayout);
                // The condition i < size - 1 puts separators only between widgets, never after the
                // last one.
                if (i < searchWidgets.size() - 1) {
                    TextView separatorIV = new TextView(this);
                    separatorIV.setWidth(1);
                    separatorIV.setBackgroundResource(R.color.lineColor);
                    int dip = DimensionKt.dpToPx(this, 20);
                    separatorIV.setHeight(dip);
                    separatorIV.setBackgroundResource(R.color.gray);
                    llSearchbar.addView(separatorIV);
                }
            }
        } else {
            llSearchbar.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the picker from the select string. A value containing # is split into options for
     * SingleSelectActivity, so "A#B#C" gives [A, B, C]. A JSON array such as ["A","B"] goes to
     * FuzzyQueryActivity. Any other form opens nothing. Both pickers get isSearch and
     * isSearchFuzzy set to true; when the result carries them back, onActivityResult writes the
     * choice into tv_title_select.
     */
    private void openSelectActivity(WidgetEntity widgetEntity, TextView tv_title_select) throws JSONException {
        List sectionList = null;
        if (widgetEntity.getSelect().contains("#")) {
            sectionList = Arrays.asList(widgetEntity.getSelect().split("#"));
            Intent intent = new Intent(this, SingleSelectActivity.class);
            // The cast holds because the list returned by Arrays.asList is serializable.
            intent.putExtra("fuzzyQueryData", (Serializable) sectionList);
            intent.putExtra("id", widgetEntity.getId());
            intent.putExtra("isSearch", true);
            intent.putExtra("isSearchFuzzy", true);
            intent.putExtra("placeHolder", widgetEntity.getPlaceholder());
            startActivityForResult(intent, Global.INTENT_SEND);
        } else if (widgetEntity.getSelect().startsWith("[") && widgetEntity.getSelect().endsWith("]")) {
            String jsonStr = widgetEntity.getSelect();
            JSONArray jsonArray = new JSONArray(jsonStr);
            String[] dataList = new String[jsonArray.length()];
            List<String> cityList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                dataList[i] = jsonArray.optString(i).toString();
            }
            sectionList = (List<String>) Arrays.asList(dataList);
            Intent intent = new Intent(this, FuzzyQueryActivity.class);
            intent.putExtra("fuzzyQueryData", (Serializable) sectionList);
            intent.putExtra("isSearch", true);
            intent.putExtra("isSearchFuzzy", true);
            intent.putExtra("id", widgetEntity.getId());
            intent.putExtra("placeHolder", widgetEntity.getPlaceholder());
            startActivityForResult(intent, Global.INTENT_SEND);
        }
    }

    /**
     * Wraps each parsed row in a MessageItem with its own SlideView, whose swipe setting comes
     * from swipeEnabled at the time of the call. Null or empty input gives an empty list, never
     * null.
     */
    private List<MessageItem> buildMessageItems(List<List<DetailDataEntity>> details) {
        List<MessageItem> items = new ArrayList();

        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                MessageItem item = new MessageItem();
                SlideView slideView = new SlideView(this, swipeEnabled);
                item.setDetail(details.get(i));
                item.setSlideView(slideView);
                items.add(item);
            }
        }
        return items;
    }


    /**
     * Reloads from page 1 on a "refreshAction" broadcast and clears Global.Back_refresh. The
     * receiver is registered in onResume and unregistered in onPause, so it only runs while the
     * activity is in the foreground.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshAction")) {
                page = 1;
                try {
                    // Unlike onResume, the flag below is cleared even when parsing throws, because
                    // both catches fall through to it.
                    if (dataEntity != null && !TextUtils2.isEmpty(dataEntity.getUri_param())) {
                        parseUriParams(dataEntity.getUri_param());
                    }
                    if (TextUtils2.isEmpty(baseUrl)) {
                        requestPage(baseUri + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                    } else {
                        requestPage(baseUrl + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Global.Back_refresh = false;
            }
        }
    };

    /**
     * Listens only for the "refreshAction" action. onResume calls this, and onPause removes the
     * receiver.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshAction");
        registerReceiver(refreshReceiver, filter);
    }

    public void showBottomPopView() {
        // showPopup is inherited. The popup contents come from the shared Global.popEntity,
        // anchored on the root frame.
        showPopup(flMixedList, Global.popEntity);
    }

    public void uploadAvatar() {
        // showPhotoPicker is inherited and is driven by the shared Global.actionEntity.
        showPhotoPicker(flMixedList, Global.actionEntity);
    }

    /**
     * Reloads from page 1 and resets the footer state of listView.
     */
    public void reloadPage() {
        page = 1;
        try {
            // Called by the Calendar and SinglePicker change listeners, the title cancel button
            // and onActivityResult. Each call parses uri_param again, adding or replacing
            // extraParams entries.
            if (dataEntity != null && !TextUtils2.isEmpty(dataEntity.getUri_param())) {
                parseUriParams(dataEntity.getUri_param());
            }
            if (TextUtils2.isEmpty(baseUrl)) {
                requestPage(baseUri + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                listView.reachedEnd = false;
                listView.moreText.setVisibility(View.VISIBLE);
                listView.footerLoadFullText.setVisibility(View.GONE);
                listView.loadingProgress.setVisibility(View.GONE);
            } else {
                requestPage(baseUrl + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                listView.reachedEnd = false;
                listView.moreText.setVisibility(View.VISIBLE);
                listView.footerLoadFullText.setVisibility(View.GONE);
                listView.loadingProgress.setVisibility(View.GONE);
            }
        } catch (UnsupportedEncodingException e) {
            DialogHelper.showMessage(this, e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            DialogHelper.showMessage(this, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        try {
            if (dataEntity != null && !TextUtils2.isEmpty(dataEntity.getUri_param())) {
                parseUriParams(dataEntity.getUri_param());
            }
            if (TextUtils2.isEmpty(baseUrl)) {
                requestPage(baseUri + dataEntity.getUri(), 1, page);
            } else {
                requestPage(baseUrl + dataEntity.getUri(), 1, page);
            }
        } catch (UnsupportedEncodingException e) {
            listView.resetLoading();
            DialogHelper.showMessage(this, e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            listView.resetLoading();
            DialogHelper.showMessage(this, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onSlide(View view, int status) {
        if (currentSlideView != null && currentSlideView != view) {
            currentSlideView.shrink();
        }
        if (status == 2) {
            SlideView slideView = (SlideView) view;
            currentSlideView = slideView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String value = null;
        String id = null;
        int position = 0;
        boolean isSearch, isSearchFuzzy;
        if (data != null) {
            isSearch = data.getBooleanExtra("isSearch", false);
            isSearchFuzzy = data.getBooleanExtra("isSearchFuzzy", false);
            value = data.getStringExtra("value");
            id = data.getStringExtra("id");
            String json = data.getStringExtra("json");
            String name = data.getStringExtra("name");
            String placeHolder = data.getStringExtra("placeHolder");
            if (isSearch) {
                // position arrives as a string, so "2" selects selectWidgets[2]. When it is
                // missing, position stays 0.
                String positionStr = data.getStringExtra("position");
                if (!TextUtils2.isEmpty(positionStr)) {
                    position = Integer.parseInt(positionStr);
                }
                if (requestCode == Global.INTENT_SEND && resultCode == Global.FUZZY_QUERY_RESULT) {
                    if (isSearchFuzzy) {
                        tv_title_select.setText("" + value);
                    } else {
                        if (!TextUtils2.isEmpty(value)) {
                            // A value of ":" clears the keyword widget's text instead of showing
                            // the colon.
                            if (!value.equals(":")) {
                                selectWidgets[position].updateText(value);
                            } else {
                                selectWidgets[position].updateText("");
                            }
                        }
                    }
                    searchParams.put(id, json);
                    topBar.setQueryParams(searchParams);
                    reloadPage();
                }
            } else {
                if (!TextUtils2.isEmpty(id)) {
                    if (widgetViews != null) {
                        // The widget stored under id is cast to TextView. Its colour marks the
                        // state: main_color for a picked value, font_text for a name only, and
                        // font_text2 for the placeholder.
                        if (!TextUtils2.isEmpty(value)) {
                            ((TextView) widgetViews.get(id)).setText(value);
                            ((TextView) widgetViews.get(id)).setTextColor(getResources().getColor(R.color.main_color));
                        } else {
                            if (!TextUtils2.isEmpty(name)) {
                                ((TextView) widgetViews.get(id)).setText(name);
                                ((TextView) widgetViews.get(id)).setTextColor(getResources().getColor(R.color.font_text));
                            } else {
                                ((TextView) widgetViews.get(id)).setText(placeHolder);
                                ((TextView) widgetViews.get(id)).setTextColor(getResources().getColor(R.color.font_text2));
                            }
                        }
                        searchParams.put(id, json);
                        topBar.setQueryParams(searchParams);
                        reloadPage();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again the ActionHandler listener cleared in onStop and the receiver removed in
        // onPause.
        ActionHandler.setRefreshListener(dataCallback);
        loadTokenPrefs();
        registerRefreshReceiver();
        // Refreshes from page 1 on return only when Global.Back_refresh is set, Global.Back_Index is 0 and a
        // page has loaded. On a parse error the method returns before clearing the flag, so the refresh is tried again
        // on the next resume.
        if (Global.Back_refresh && Global.Back_Index == 0 && dataEntity != null) {
            page = 1;
            try {
                if (!TextUtils2.isEmpty(dataEntity.getUri_param())) {
                    parseUriParams(dataEntity.getUri_param());
                }
                if (TextUtils2.isEmpty(baseUrl)) {
                    requestPage(baseUri + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                } else {
                    requestPage(baseUrl + dataEntity.getUri(), MSG_PAGE_LOAD, page);
                }
            } catch (UnsupportedEncodingException e) {
                DialogHelper.showMessage(this, e.getMessage());
                e.printStackTrace();
                return;
            } catch (JSONException e) {
                DialogHelper.showMessage(this, e.getMessage());
                e.printStackTrace();
                return;
            }
            Global.Back_refresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshReceiver != null) {
            // Pairs with registerRefreshReceiver in onResume, so broadcasts are not received while
            // paused.
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the setRefreshListener calls in onCreate and onResume, so the listener is
        // cleared whenever the screen stops.
        ActionHandler.clearRefreshListener();
    }

}
