/*
 * Shows a server-described list one page at a time, with a search bar, a sort menu and page
 * controls, and reloads it when the filters, the sort or the page change. Loading runs in two
 * stages: loadData fetches the page configuration (with an optional password check), and
 * parseDataResponse stores it and posts MSG_SETUP_VIEWS. That handler step builds the title bar
 * and search bar, collects the keys to read from each row, and calls refreshList. sendRequest then
 * fetches one page of rows, and MSG_DATA_LOADED rebuilds the adapter, the header, the detail block
 * and the page counter. The fields page, totalPages, searchParams, extraParams, httpPrefix and
 * paramKeys are shared by these steps and by the click, key, result, broadcast and refresh
 * callbacks.
 */
package com.dalmevio.mse.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.ListHeadEntity;
import com.dalmevio.mse.entity.ListOtherEntity;
import com.dalmevio.mse.entity.ListSort;
import com.dalmevio.mse.entity.MessageItem;
import com.dalmevio.mse.entity.MyListDataEntity;
import com.dalmevio.mse.entity.MyListEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.ParamEntity;
import com.dalmevio.mse.entity.SwipeEntity;
import com.dalmevio.mse.entity.TempleEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import app.main.core.ActionRefresher;
import app.adapter.MyListRecyclerAdapter;
import app.decoration.dialog.LoadingDialog;
import app.form.FormItem;
import app.listener.ChangeListener;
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
import app.detail.DetailViewBuilder;
import app.ui.view.widget.SlideView;
import app.chart.widget.DialogsKt;
import app.form.widget.ActivitySelectWidget;
import app.form.widget.AreaSelectWidget;
import app.form.widget.CommunityWidgetView;
import app.form.widget.DateWidgetView;
import app.form.widget.DepartmentWidgetView;
import app.form.widget.FuzzyQueryWidget;
import app.form.widget.ListWidgetView;
import app.form.widget.MultiSelectWidget;
import app.form.widget.RangeTextView;
import app.form.widget.SelectFieldWidget;
import app.form.widget.UserSelectWidget;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two paging buttons, and as the slide listener so that only
 * one row's slide view is open at a time.
 */
public class MyPageListActivity extends BaseActivity implements
        View.OnClickListener, SlideView.OnSlideListener {

    private static final String TAG = "MyListActivity";

    /**
     * Message codes for handler: MSG_ERROR for an empty URI, MSG_SETUP_VIEWS once the
     * configuration is parsed, and MSG_DATA_LOADED with the row response text in msg.obj. Code 5
     * is also handled, and sendRequest posts it for a null reply.
     */
    private static final int MSG_ERROR = 100;
    private static final int MSG_SETUP_VIEWS = 101;
    private static final int MSG_DATA_LOADED = 102;

    /**
     * Both arrays are sized to searchBarWidgets and indexed by widget position, so slots for other
     * widget types stay null. onActivityResult reads keywordWidgets by the position returned from
     * the picker.
     */
    private ActionWidget[] moreWidgets;
    private KeywordSearchWidget[] keywordWidgets;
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
    @InjectView(R.id.view_header)
    public LinearLayout viewHeader;
    @InjectView(R.id.view_detail)
    public LinearLayout viewDetail;
    @InjectView(R.id.ll_searchbar)
    public LinearLayout llSearchbar;
    @InjectView(R.id.ll_bottombar)
    public LinearLayout llBottombar;
    @InjectView(R.id.listView)
    public RecyclerView listView;
    @InjectView(R.id.tv_no_data_desc)
    public TextView tvNoDataDesc;
    @InjectView(R.id.ll_nodata)
    public LinearLayout llNodata;
    @InjectView(R.id.ll_main)
    public RelativeLayout llMain;
    // 排序
    public String sortValue = "";
    /**
     * Position in sortList that buildSortMenu highlights. sortValue holds that entry's value,
     * which is sent as the sort parameter of every row and config request.
     */
    public int sortIndex = 0;
    public List<ListSort> sortList;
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
    private NavigationBar titleBar;

    /**
     * Window width read once in initViews. buildSearchBar divides it equally among the search
     * widgets.
     */
    private int screenWidth11 = 0;
    // 当前页
    private int page = 1;
    /**
     * Read from the isPage extra. When true it hides the top container and the title bar, and it
     * makes the config request go through baseUri even for an absolute URI.
     */
    private boolean isPage;
    /**
     * Config URI from the uri extra, falling back to actionUri when that is null or empty.
     * refreshListener can replace it.
     */
    private String uri;
    /**
     * JSON object text whose entries are added as parameters to the config request.
     */
    private String uriParam;
    /**
     * Set by parseDataResponse, defaulting to 20. It is sent as page_size and divides totalCount,
     * so it must be set before the first MSG_DATA_LOADED.
     */
    private int pageSize;
    /**
     * True when the list data defines a swipe section. Passed to every SlideView built for a row.
     */
    private boolean hasSwipe = false;
    /**
     * Names of the fields to pull from each returned row. collectParams rebuilds it in
     * MSG_SETUP_VIEWS, and EntityJsonParser.parseMaps reads it when a page arrives.
     */
    public List<String> paramKeys = new ArrayList<String>();

    /**
     * Set from an entry named http in the list's uri_param. When non-empty it replaces baseUri as
     * the prefix of row request URLs.
     */
    private String httpPrefix;
    private UrlManager urlManager11;
    /**
     * Every uri_param entry of the list data, http included. It is merged into each row request
     * after searchParams, so it wins on equal keys.
     */
    private Map<String, String> extraParams;
    /**
     * Filter values keyed by widget id, written by the search widgets and by onActivityResult and
     * sent with every row request. buildSearchBar replaces it with a new map that its widgets
     * share.
     */
    private Map searchParams;
    public List<WidgetEntity> searchBarWidgets;
    /**
     * The Bundle given to onCreate, passed on to DetailViewBuilder.
     */
    private Bundle savedState;
    private MyListEntity listEntity;
    private MyListDataEntity listData;
    private NavigationEntity navigation;
    private ListOtherEntity otherEntity;
    @InjectView(R.id.ll_page)
    public LinearLayout ll_page;
    @InjectView(R.id.myNestedScrollView)
    public NestedScrollView myNestedScrollView;
    @InjectView(R.id.ed_number)
    public EditText ed_number;
    @InjectView(R.id.tv_number)
    public TextView tv_number;
    /**
     * Replaced by a new adapter on every page load that has rows.
     */
    private MyListRecyclerAdapter adapter;
    /**
     * The row whose slide view was last reported open by onSlide.
     */
    private SlideView currentSlideView;
    /**
     * Rows of the page on screen. initSortListeners creates the list and MSG_DATA_LOADED clears
     * it, so parseDataResponse must run before any page is handled.
     */
    private List<MessageItem> messageItems;
    /**
     * Search widgets keyed by entity id, used by onActivityResult to show a picked value.
     * SinglePicker, More and KeywordSearch widgets are not put here.
     */
    private Map<String, FormItem> widgetMap;
    /**
     * Worked out from totalCount and pageSize in MSG_DATA_LOADED. It bounds the next button and
     * the jump-to-page field.
     */
    public int totalPages;
    public int totalCount = 0;

    private InputActivity inputActivity;

    /**
     * Keeps at most one row open. Any other open row is shrunk first, and only state 2 records the
     * reporting view as the open one; other states leave currentSlideView unchanged.
     */
    @Override
    public void onSlide(View slideView, int state) {
        if (currentSlideView != null && currentSlideView != slideView) {
            currentSlideView.shrink();
        }
        if (state == 2) {
            currentSlideView = (SlideView) slideView;

        }
    }


    /**
     * Handles each step on the thread that created the activity, so network callbacks post here
     * instead of touching views themselves.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Stays empty unless the row reply has code 0, so a reply with any other code shows
            // the no-data view.
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            String result = "";

            switch (msg.what) {
                case MSG_ERROR:
                    // Sent when there is no URI to request: the dialog closes and a failure toast
                    // is shown.
                    loadingDialog.dismiss();
                    listView.setVisibility(View.VISIBLE);
                    Toast.makeText(MyPageListActivity.this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SETUP_VIEWS:
                    listView.setVisibility(View.VISIBLE);

                    // The title bar is rebuilt from the parsed navigation each time the
                    // configuration is set up, and setHideBar follows isPage.
                    titleBar = new NavigationBar(MyPageListActivity.this, llBack, tvTitle, tvRight, ivRight, navigation, searchParams, rlTopcontainer, tvLine);
                    titleBar.setHideBar(isPage);
                    // With a navigation widget, the title becomes a selector whose click opens
                    // openSelectDialog, and it starts with the widget's placeholder.
                    if (navigation.getWidgetEntity() != null) {
                        ll_top_title.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.GONE);
                        tv_title_select.setText(navigation.getWidgetEntity().getPlaceholder());
                    }
                    titleBar.updateView();

                    //有主题色的项目
                    if (navigation != null) {
                        String main_color = navigation.getMain_color();
                        // Only a value that starts with # and has at least 7 characters, such as
                        // #1A2B3C, is parsed. Anything shorter keeps the layout's own background.
                        if (!TextUtils2.isEmpty(main_color) && main_color.startsWith("#") && main_color.length() > 6) {
                            llMain.setBackgroundColor(Color.parseColor(main_color));
                        }
                    }

                    try {
                        if (searchBarWidgets != null
                                && searchBarWidgets.size() > 0) {
                            buildSearchBar();
                        } else {
                            llSearchbar.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Keys must be collected before refreshList, because MSG_DATA_LOADED pulls row
                    // fields by them.
                    paramKeys = new ArrayList<String>();
                    paramKeys = collectParams(listData);

                    loadingDialog.show();

                    refreshList();
                    break;
                // Rebuilds the page from the row reply. The total comes from data.statistic.count,
                // and a missing statistic counts as 0 rows.
                case MSG_DATA_LOADED:
                    listView.setVisibility(View.VISIBLE);
                    messageItems.clear();
                    result = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject statistic = json.optJSONObject("data") != null
                                ? json.optJSONObject("data").optJSONObject("statistic") : null;
                        totalCount = statistic != null ? statistic.optInt("count") : 0;
                        int code = json.optInt("code");
                        if (code == 0) {
                            items = EntityJsonParser
                                    .parseMaps(MyPageListActivity.this,
                                            result, paramKeys);
                        }
                    } catch (JSONException e) {
                        DialogHelper.showMessage(MyPageListActivity.this, e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                    // Ceiling division. 45 rows with pageSize 20 give 45 / 20 = 2 with remainder
                    // 5, so 3 pages; 40 rows give exactly 2, and 0 rows give 0.
                    totalPages = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;

                    // Shown as current/total; for example, the second of three pages reads 2/3.
                    tv_number.setText(page + "/" + totalPages);


                    // This local shadows the field; its items are appended to the field's list,
                    // which was cleared above.
                    List<MessageItem> messageItems = buildMessageItems(items);
                    MyPageListActivity.this.messageItems.addAll(messageItems);


                    otherEntity = EntityJsonParser.parseListOther(MyPageListActivity.this, result);

                    // When the reply has no list-other section, the step ends here, before the
                    // header, detail, adapter and scroll steps below.
                    if (otherEntity == null) {
                        return;
                    }

                    renderOtherEntity(otherEntity);
                    // An empty page hides the list and shows the server's no_data_desc, or the
                    // app's own text when that is empty.
                    if (MyPageListActivity.this.messageItems.size() == 0) {
                        llNodata.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        if (!TextUtils2.isEmpty(otherEntity.getNo_data_desc())) {
                            tvNoDataDesc.setText(otherEntity.getNo_data_desc());
                        } else {
                            tvNoDataDesc
                                    .setText(getString(R.string.no_data_desc));
                        }

                    } else {
                        llNodata.setVisibility(View.GONE);
                        adapter = new MyListRecyclerAdapter(MyPageListActivity.this, MyPageListActivity.this.messageItems, listData, baseUri);
                        listView.setAdapter(adapter);
                    }
                    loadingDialog.dismiss();

                    // The list sits inside myNestedScrollView, so scrolling it to the top shows a
                    // new page from its first row.
                    myNestedScrollView.scrollTo(0, 0);

                    break;
                default:
                    loadingDialog.dismiss();
                    break;
                // Sent by sendRequest when its success callback gets a null reply. The dialog is
                // closed only if it is still showing.
                case 5:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(MyPageListActivity.this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Requests the current page of rows. uri_param is parsed again on every call so httpPrefix and
     * extraParams are current; without an http entry the row URI is prefixed with baseUri. Needs
     * listData from parseDataResponse, and the reply is handled as MSG_DATA_LOADED. A bad
     * uri_param is shown in a dialog and no request is made.
     */
    public void refreshList() {
        try {
            if (listData != null && !TextUtils2.isEmpty(listData.getUri_param())) {
                parseUriParams(listData.getUri_param());
            }
            if (TextUtils2.isEmpty(httpPrefix)) {
                sendRequest(baseUri + listData.getUri(), MSG_DATA_LOADED, page);
            } else {
                sendRequest(httpPrefix + listData.getUri(), MSG_DATA_LOADED,
                        page);
            }
        } catch (JSONException e) {
            DialogHelper.showMessage(this, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the header lines and the detail block from the list-other section of a row reply.
     * Each block is hidden when its list is null or empty, and existing children are removed
     * first, so repeated loads do not stack.
     */
    private void renderOtherEntity(ListOtherEntity otherEntity) {
        if (otherEntity == null) {
            return;
        }
        if (otherEntity.getView() != null && otherEntity.getView().size() > 0) {
            List<ListHeadEntity> listHeadEntity = otherEntity.getView();
            viewHeader.setVisibility(View.VISIBLE);
            viewHeader.removeAllViews();
            for (int i = 0; i < listHeadEntity.size(); i++) {
                TextView tv = new TextView(this);
                tv.setText(listHeadEntity.get(i).getText());
                // Color.parseColor throws IllegalArgumentException on a colour string it cannot
                // read, and that is not caught here.
                tv.setTextColor(Color.parseColor(listHeadEntity.get(i).getFont_color()));
                tv.setTextSize(listHeadEntity.get(i).getFont_size());
                tv.setPadding(0, 10, 0, 10);
                // 设置宽,高WRAP_CONTENT,MATCH_PARENT
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                viewHeader.addView(tv);
            }
        } else {
            viewHeader.setVisibility(View.GONE);
        }
        if (otherEntity.getDetail() != null && otherEntity.getDetail().size() > 0) {
            viewDetail.setVisibility(View.VISIBLE);
            viewDetail.removeAllViews();
            // The detail block gets the same title bar views, search map and widget map as this
            // screen, so actions inside it act on this screen's state.
            DetailViewBuilder builder = new DetailViewBuilder(this,
                    otherEntity.getDetail(), savedState, llBack, tvTitle,
                    tvRight, ivRight, navigation, searchParams, rlTopcontainer,
                    tvLine, false, false, llBottombar, null, null, null,
                    titleBar, widgetMap, inputActivity, screenWidth);
            builder.buildDetailViews(viewDetail);
        } else {
            viewDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one row request and routes its reply to handler under msgWhat; the baseUri parameter
     * shadows the field and is the full URL. Parameters go in this order: paging, token, client
     * data and sort, then searchParams, then extraParams. A later map overwrites a same-named key
     * from an earlier one, so a page entry in uri_param would replace the page counter.
     */
    private void sendRequest(String baseUri, final int msgWhat, int page) {
        loadingDialog.show();
        BaseRequest2 instance = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {

            @Override
            public void success(String result) {
                // The dialog is closed before the message is posted; MSG_DATA_LOADED closes it
                // again once the page is drawn.
                loadingDialog.dismiss();
                if (result == null) {
                    handler.sendEmptyMessage(5);
                    return;
                }

                // ResponseHandler.handleResponse decides whether the reply is passed on; when it
                // returns false, no message is posted.
                if (ResponseHandler.handleResponse(MyPageListActivity.this,
                        result)) {
                    Message msg = new Message();
                    msg.what = msgWhat;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                // checkVersion runs for every non-null reply, whether or not handleResponse passed
                // it on.
                checkVersion(result);
            }

            @Override
            public void success(InputStream is, long length) {

            }
        };

        FailureCallback failure = new FailureCallback() {

            // A failed request only closes the dialog, so the previous page stays on screen.
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
            }
        };

        Map params = new HashMap();
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        params.put("token", token);
        params.put("b_v", urlManager11.getVersion());
        params.put("b_p", "android");
        params.put("sort", sortValue);
        params.put("udid", urlManager11.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(MyPageListActivity.this) + "");
        if (searchParams != null && searchParams.size() > 0) {
            params.putAll(searchParams);
        }
        if (extraParams != null && extraParams.size() > 0) {
            params.putAll(extraParams);
        }

        try {
            // An empty or null URL posts MSG_ERROR instead of a request.
            if (baseUri != null && baseUri.length() > 0) {
                instance.enqueue(4098, baseUri,
                        params, success, failure, this);
            } else {
                handler.sendEmptyMessage(MSG_ERROR);
            }
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Lists the keys to pull from each row: every template key, the names in the list's click
     * action param and in each swipe action param, then three fixed keys. Action params are string
     * arrays handled as text. Dropping two characters at each end and splitting on the
     * quote-comma-quote separator turns ["id","name"] into id and name. Duplicates are kept, and
     * getTemples must not be null.
     */
    private List<String> collectParams(MyListDataEntity data) {
        List<String> paramKeys = new ArrayList<String>();
        for (int i = 0; i < data.getTemples().size(); i++) {
            paramKeys
                    .addAll(collectTempleParams(data.getTemples().get(i)));
        }
        if (data.getClick() != null && data.getClick().getParam() != null
                && data.getClick().getParam().length() > 2) {
            String clickParam = data.getClick().getParam();
            clickParam = clickParam.substring(2, data.getClick().getParam()
                    .length() - 2);
            String[] clickParamKeys = clickParam.split("\",\"");
            for (int i = 0; i < clickParamKeys.length; i++) {
                paramKeys.add(clickParamKeys[i]);
            }
        }

        // 滑动里面的参数
        if (data.getSwipe() != null && data.getSwipe().size() > 0) {
            for (int i = 0; i < data.getSwipe().size(); i++) {
                SwipeEntity swipeEntity = data.getSwipe().get(i);
                if (swipeEntity.getAction() != null
                        && swipeEntity.getAction().getParam() != null
                        && swipeEntity.getAction().getParam().length() > 2) {
                    String swipeParam = swipeEntity.getAction().getParam();
                    swipeParam = swipeParam.substring(2, swipeEntity.getAction()
                            .getParam().length() - 2);
                    String[] swipeParamKeys = swipeParam.split("\",\"");
                    for (int j = 0; j < swipeParamKeys.length; j++) {
                        paramKeys.add(swipeParamKeys[j]);
                    }
                }
            }
        }

        // Row background colour, background image and id are always requested, whatever the
        // templates hold.
        paramKeys.add("list:background_color");
        paramKeys.add("list:listbackground_image");
        paramKeys.add("id");

        return paramKeys;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Fetches the page configuration from uri. The reply goes to parseDataResponse, unless it
        // asks for verification, in which case a password dialog must succeed first. An empty uri
        // posts MSG_ERROR, and any other failure is shown in a dialog.
        try {
            if (uri != null && uri.length() > 0) {
                BaseRequest2 instance = HttpClient.getInstance();

                SuccessCallback success = new SuccessCallback() {

                    // Cancel action of the password dialog: it closes this activity.
                    private void finishPage(View v) {
                        finish();
                    }

                    // Posts the entered password as pwd, along with the common URL params, to the
                    // verify endpoint. On any other code it shows the reply's desc, and the dialog
                    // stays open for another try. It returns null because the Kotlin dialog
                    // callback expects a Unit result.
                    private Unit verifyPassword(String configResponse, JSONObject json, String passwd, Dialog dig) {
                        LoadingDialog dialog = new LoadingDialog(MyPageListActivity.this);
                        dialog.show();

                        BaseRequest2 instance = HttpClient.getInstance();

                        SuccessCallback success = new SuccessCallback() {
                            @Override
                            public void success(String result) {
                                dialog.dismiss();
                                if (result == null) {
                                    return;
                                }

                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (json.optInt("code") == 0) {
                                        // configResponse is the first page-config response, not this
                                        // verification response. After a correct password the
                                        // original config is parsed and the password dialog
                                        // closes.
                                        parseDataResponse(configResponse, new JSONObject(configResponse));
                                        dig.dismiss();
                                    } else {
                                        String desc = json.optString("desc");
                                        ToastUtils.show(desc);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void success(InputStream is, long length) {
                                dialog.dismiss();
                            }
                        };

                        FailureCallback failure = new FailureCallback() {

                            @Override
                            public void fail(String message) {
                                dialog.dismiss();

                            }
                        };

                        try {
                            UrlManager manager = new UrlManager(MyPageListActivity.this);

                            Map params = URLParams
                                    .getURLParams();
                            params.put("pwd", passwd);
                            instance.enqueue(4098,
                                    manager.verifyPwd(), params, success,
                                    failure, MyPageListActivity.this);
                        } catch (NetworkException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void success(String result) {
                        loadingDialog.dismiss();
                        if (result == null) {
                            return;
                        }

                        if (ResponseHandler.handleResponse(MyPageListActivity.this,
                                result)) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.optInt("code") == 0) {

                                    // Verification is asked for only when data holds if_verify and
                                    // it is false; when the key is missing, the config is parsed
                                    // straight away.
                                    if (!json.getJSONObject("data").optBoolean("if_verify") && json.getJSONObject("data").has("if_verify")) {

                                        // The reply text is captured so verifyPassword can parse
                                        // this same configuration after a correct password.
                                        DialogsKt.showPasswordDialog(MyPageListActivity.this, v -> finishPage(v),
                                                (password, dig) -> verifyPassword(result, json, password, dig));

                                    } else {
                                        parseDataResponse(result, json);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void success(InputStream is, long length) {

                    }
                };

                // A failed config request shows its message in a dialog and closes the loading
                // dialog.
                FailureCallback failure = message -> showError(message);

                try {
                    // A relative URI, or any URI on an isPage screen, is resolved against baseUri
                    // and gets the uriParam entries plus paging and sort. An absolute http URI is
                    // sent as is, with only the common URL params.
                    if (isPage || !uri.startsWith("http")) {
                        Map params = URLParams.getURLParams();
                        // {} is skipped because it holds no entries. A malformed uriParam is
                        // logged, and the request still goes out without those entries.
                        if (!TextUtils2.isEmpty(uriParam) && !"{}".equals(uriParam)) {
                            try {
                                JSONObject jsonObject = new JSONObject(uriParam);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    params.put(key, jsonObject.getString(key));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // On the first config request, pageSize is still 0, because
                        // parseDataResponse has not run yet.
                        params.put("page", page + "");
                        params.put("page_size", pageSize + "");
                        params.put("sort", sortValue);
                        String newUrl = (baseUri + uri);

                        instance.enqueue(4098,
                                newUrl, params, success, failure,
                                this);
                    } else {
                        instance.enqueue(4098, uri,
                                URLParams.getURLParams(), success,
                                failure, this);
                    }
                    Log.i(TAG, uri);
                } catch (Exception e) {
                    loadingDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.tip));
                    e.printStackTrace();
                }
            } else {
                handler.sendEmptyMessage(MSG_ERROR);
            }
        } catch (Exception e) {
            DialogHelper.showMessage(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * For text templates: each unit id with a :font_color twin, the names in a unit's action param
     * also with twins, each button unit's enabled value with a twin, and a progress row's id with
     * a twin. Image templates add the id with :font_color, :background_color and :frontImage
     * suffixes, and any template's own action adds its param names without twins. For example, a
     * text unit with id title adds title and title:font_color.
     */
    private List<String> collectTempleParams(List<TempleEntity> temples) {
        List<String> paramKeys = new ArrayList<String>();
        for (int i = 0; i < temples.size(); i++) {
            if (temples.get(i).getType().equals("text")) {
                for (int j = 0; j < temples.get(i).getRows().size(); j++) {
                    if (temples.get(i).getRows().get(j).getUnits() != null
                            && temples.get(i).getRows().get(j).getUnits().size() > 0) {
                        for (int k = 0; k < temples.get(i).getRows().get(j).getUnits().size(); k++) {
                            paramKeys.add(temples.get(i).getRows().get(j)
                                    .getUnits().get(k).getId());
                            paramKeys.add(temples.get(i).getRows().get(j)
                                    .getUnits().get(k).getId() + ":font_color");
                            if (temples.get(i).getRows().get(j).getUnits().get(k)
                                    .getAction() != null) {
                                ActionEntity action = temples.get(i).getRows()
                                        .get(j).getUnits().get(k).getAction();
                                // Empty text and [] are skipped before the brackets and quotes are
                                // cut off.
                                if (!TextUtils2.isEmpty(action.getParam())
                                        && !action.getParam().equals("[]")) {
                                    String clickParameters = action.getParam();
                                    clickParameters = clickParameters.substring(
                                            2, action.getParam().length() - 2);

                                    String[] params = clickParameters
                                            .split("\",\"");
                                    for (int m = 0; m < params.length; m++) {
                                        paramKeys.add(params[m]);
                                        paramKeys.add(params[m]
                                                + ":font_color");
                                    }
                                }
                            }
                        }
                    }

                    // The button and progress checks run on every row of a text template, whether
                    // or not the unit loop above found units.
                    if (temples.get(i).getRows().get(j).getType()
                            .equals("button")) {
                        for (int k = 0; k < temples.get(i).getRows().get(j)
                                .getUnits().size(); k++) {
                            paramKeys.add(temples.get(i).getRows().get(j)
                                    .getUnits().get(k).getEnabled());
                            paramKeys.add(temples.get(i).getRows().get(j)
                                    .getUnits().get(k).getEnabled()
                                    + ":font_color");
                        }

                    } else if (temples.get(i).getRows().get(j).getType()
                            .equals("progress")) {
                        paramKeys.add(temples.get(i).getRows().get(j).getId());
                        paramKeys
                                .add(temples.get(i).getRows().get(j).getId()
                                        + ":font_color");
                    }
                }
            } else if (temples.get(i).getType().equals("image")) {
                paramKeys.add(temples.get(i).getId());
                paramKeys.add(temples.get(i).getId() + ":font_color");
                paramKeys.add(temples.get(i).getId() + ":background_color");
                paramKeys.add(temples.get(i).getId() + ":frontImage");
            }

            if (temples.get(i).getAction() != null) {
                String clickParameters = temples.get(i).getAction().getParam();
                if (!TextUtils2.isEmpty(clickParameters)
                        && clickParameters.length() > 2) {
                    clickParameters = temples.get(i).getAction().getParam()
                            .substring(2, temples.get(i).getAction().getParam().length() - 2);

                    String[] params = clickParameters.split("\",\"");
                    if (params.length > 0) {
                        for (int j = 0; j < params.length; j++) {
                            paramKeys.add(params[j]);
                        }
                    }
                }
            }
        }
        return paramKeys;
    }

    /**
     * Reads uri_param as a JSON object; empty text, {} or [] change nothing. An http key sets
     * httpPrefix, and every key, http included, is copied into extraParams. Keys from earlier
     * calls are never removed, and httpPrefix keeps its old value when a later call has no http
     * key. extraParams must already exist, which initViews ensures.
     */
    private void parseUriParams(String uriParams) throws JSONException {
        List<ParamEntity> paramList = new ArrayList<ParamEntity>();
        if (!TextUtils2.isEmpty(uriParams) && !uriParams.equals("{}")
                && !uriParams.equals("[]")) {
            JSONObject json = new JSONObject(uriParams);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                ParamEntity paramEntity = new ParamEntity();
                String key = iterator.next();
                String value = json.getString(key);
                paramEntity.setKey(key);
                paramEntity.setValue(value);
                paramList.add(paramEntity);
            }

            for (int i = 0; i < paramList.size(); i++) {
                if (paramList.get(i).getKey().equals("http")) {
                    httpPrefix = paramList.get(i).getValue();
                }
            }

            for (int i = 0; i < paramList.size(); i++) {
                extraParams.put(paramList.get(i).getKey(), paramList.get(i)
                        .getValue());
            }
        }
    }

    /**
     * Sets up the list, reads the launch extras, creates the parameter maps and starts loadData.
     * The maps must exist before loadData, because its reply path leads to parseUriParams and
     * sendRequest.
     */
    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 1 is DividerItemDecoration.VERTICAL, matching the vertical layout manager.
        listView.addItemDecoration(new DividerItemDecoration(this, 1));
        urlManager11 = new UrlManager(this);
        screenWidth11 = getWindowManager().getDefaultDisplay().getWidth();
        uri = getIntent().getStringExtra("uri");
        if (uri == null || "".equals(uri)) {
            uri = getIntent().getStringExtra("actionUri");
        }
        uriParam = getIntent().getStringExtra("uri_param");
        isPage = getIntent().getBooleanExtra("isPage", false);
        if (isPage) {
            rlTopcontainer.setVisibility(View.GONE);
        }
        initTitleBar("");
        searchParams = new HashMap();
        extraParams = new HashMap();
        inputActivity = new InputActivity();
        // Registered here for the first load; onResume registers it again and onStop clears it.
        ActionHandler.setRefreshListener(refreshListener);
        loadData();

        initPlaceholder();
        tv_title_select.setOnClickListener(v -> {
            try {
                openSelectDialog(navigation.getWidgetEntity(), tv_title_select);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        });
        tv_cancel.setOnClickListener(v -> onCancelClick(v));
        //listView 滑动监听
        myNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            ll_page.setVisibility(View.VISIBLE);
        });
        // Only Enter is consumed; other keys return false, so the field still takes typing.
        // Enter's down event is swallowed, and on its up event the text is tried as a page number.
        // For example, 3 with totalPages 5 loads page 3, while 0, 9 or text that does not parse
        // leaves the page as it is. Either way the field is cleared and the keyboard hidden.
        ed_number.setOnKeyListener((v, keyCode, event) -> {
            if (null == event || KeyEvent.KEYCODE_ENTER != event.getKeyCode()) {
                return false;
            }
            if (KeyEvent.ACTION_UP == event.getAction()) {
                //点 完成 关闭键盘，执行搜索
                String number = ed_number.getText().toString();
                if (!TextUtils.isEmpty(number)) {
                    int target;
                    try {
                        target = Integer.parseInt(number);
                    } catch (NumberFormatException e) {
                        target = 0;
                    }
                    if (target >= 1 && target <= totalPages) {
                        page = target;
                        refreshList();
                    }
                }
                ed_number.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_number.getWindowToken(), 0);
            }
            return true;
        });

    }

    private void initPlaceholder() {
    }

    /**
     * Rebuilds the sort list from sortList with a 1 px divider after each entry, and colours the
     * entry at sortIndex with main_color. Each entry's click passes its position to
     * onSortSelected. sortList must not be null.
     */
    private void buildSortMenu() {

        list_sortLL.removeAllViews();
        for (int i = 0; i < sortList.size(); i++) {
            TextView txt = new TextView(this);
            txt.setGravity(Gravity.CENTER);
            txt.setText(sortList.get(i).getTitle());
            txt.setTextSize(18);
            txt.setPadding(15, 15, 15, 15);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            txt.setLayoutParams(lp);

            list_sortLL.addView(txt);
            View line = new View(this);
            line.setBackgroundColor(Color.parseColor("#eaeaea"));
            line.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            list_sortLL.addView(line);
            // The position is copied into an effectively final local, so each lambda keeps its own
            // index.
            int index = i;
            txt.setOnClickListener(v -> onSortSelected(index, v));

            if (i == sortIndex) {
                txt.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                txt.setTextColor(getResources().getColor(R.color.textBlackColor));
            }

        }

    }

    /**
     * 打开排选择
     *
     * @param entity
     * @param v
     */

    private void openSelectDialog(WidgetEntity entity, TextView v)
            throws JSONException {

        // Text holding # is split into options for SingleSelectActivity, and text shaped like a
        // JSON array opens FuzzyQueryActivity; anything else opens nothing. Both screens start
        // with request code INTENT_SEND and with isSearch and isSearchFuzzy set to true. For
        // example, a#b#c gives three options, and text with # takes the first branch even if it
        // also looks like an array.
        if (entity.getSelect().contains("#")) {
            String[] items = entity.getSelect().split("#");
            List<String> fuzzyQueryData = Arrays.asList(items);
            Intent intent = new Intent(this,
                    SingleSelectActivity.class);
            intent.putExtra("fuzzyQueryData", (Serializable) fuzzyQueryData);
            intent.putExtra("id", entity.getId());
            intent.putExtra("isSearch", true);
            intent.putExtra("isSearchFuzzy", true);
            intent.putExtra("placeHolder", entity.getPlaceholder());
            startActivityForResult(intent, Global.INTENT_SEND);
        } else if (entity.getSelect().startsWith("[")
                && entity.getSelect().endsWith("]")) {
            String jsonData = entity.getSelect();
            JSONArray array = new JSONArray(jsonData);
            String[] items = new String[array.length()];
            for (int j = 0; j < array.length(); j++) {
                items[j] = array.optString(j);
            }
            List<String> fuzzyQueryData = Arrays.asList(items);
            Intent intent = new Intent(this,
                    FuzzyQueryActivity.class);
            intent.putExtra("fuzzyQueryData", (Serializable) fuzzyQueryData);
            intent.putExtra("isSearch", true);
            intent.putExtra("isSearchFuzzy", true);
            intent.putExtra("id", entity.getId());
            intent.putExtra("placeHolder", entity.getPlaceholder());
            startActivityForResult(intent, Global.INTENT_SEND);
        }
    }


    /**
     * 解析数据
     *
     * @param result
     * @param json
     * @throws JSONException
     */
    private void parseDataResponse(String result, JSONObject json)
            throws JSONException {
        // Stores the page configuration and posts MSG_SETUP_VIEWS. getJSONObject throws
        // JSONException when data is missing, and a page_size that is 0 or missing becomes 20.
        pageSize = json.getJSONObject("data").optInt("page_size");
        if (pageSize == 0) {
            pageSize = 20;
        }
        // optString gives empty text when sort is absent, which hides the sort control.
        String sortJSONString = json.getJSONObject("data").optString("sort");
        if (!TextUtils2.isEmpty(sortJSONString)) {
            sortList = JSON.parseArray(sortJSONString, ListSort.class);

            if (sortList == null || sortList.size() == 0) {
                listSortControlTV.setVisibility(View.GONE);
            } else {
                listSortControlTV.setVisibility(View.VISIBLE);
                buildSortMenu();
            }

        } else {
            listSortControlTV.setVisibility(View.GONE);
        }

        // This must run before any page is loaded, because it creates messageItems, which
        // MSG_DATA_LOADED clears and fills.
        initSortListeners();
        listEntity = EntityJsonParser.parseMyList(this, result);
        listData = listEntity.getData();
        navigation = listEntity.getNavigation();
        searchBarWidgets = listEntity.getSearchBar();
        if (listEntity != null) {
            // A swipe section, even an empty one, makes every row's SlideView swipeable.
            if (listData.getSwipe() != null) {
                hasSwipe = true;
            } else {
                hasSwipe = false;
            }
            handler.sendEmptyMessage(MSG_SETUP_VIEWS);
        } else {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    /**
     * Creates an empty messageItems list and wires the sort trigger and the overlay. It runs on
     * every configuration parse, so rows of an earlier configuration are dropped.
     */
    private void initSortListeners() {
        messageItems = new ArrayList<MessageItem>();
        listSortControlTV.setOnClickListener(v -> showSortMenu(v));
        sortControlRootRL.setOnClickListener(v -> hideSortMenu(v));
    }

    /**
     * Rebuilds the menu, so the highlight follows sortIndex, then slides it up from one of its own
     * heights below into place over 300 ms. The trigger text is hidden while the menu is open.
     */
    private void showSortMenu(View view) {
        buildSortMenu();
        sortControlRootRL.setVisibility(View.VISIBLE);
        TranslateAnimation ani = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        ani.setDuration(300);
        list_sortLL.startAnimation(ani);
        listSortControlTV.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides the menu down by its own height. The overlay is hidden and the trigger shown again
     * only when the animation ends, so the menu stays visible while it moves.
     */
    private void hideSortMenu(View view) {
        TranslateAnimation ani = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        ani.setDuration(300);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                sortControlRootRL.setVisibility(View.GONE);
                listSortControlTV.setVisibility(View.VISIBLE);
            }
        });
        list_sortLL.startAnimation(ani);
    }


    /**
     * Replaces the search state and lays the widgets of searchBarWidgets side by side, each with
     * an equal share of screenWidth11; 1080 px across 4 widgets gives 270 px each. The widget text
     * picks the view type, and an unknown type leaves an empty slot. All widgets share the new
     * searchParams map, so the values they write go out with the next row request.
     */
    private void buildSearchBar() throws JSONException {
        // 添加查询条件

        searchParams = new HashMap();
        widgetMap = new HashMap();
        moreWidgets = new ActionWidget[searchBarWidgets.size()];
        keywordWidgets = new KeywordSearchWidget[searchBarWidgets.size()];
        if (searchBarWidgets.size() > 0) {
            llSearchbar.setVisibility(View.VISIBLE);
            llSearchbar.removeAllViews();
            // Integer division; the few pixels left over are not given to any widget.
            int itemLength = screenWidth11 / searchBarWidgets.size();
            for (int j = 0; j < searchBarWidgets.size(); j++) {

                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                layout.setMinimumWidth(screenWidth11 / searchBarWidgets.size());
                layout.removeAllViews();


                WidgetEntity entity = searchBarWidgets.get(j);
                if (entity.getWidget().equals("CommunitySelect")) {
                    CommunityWidgetView select = new CommunityWidgetView(this,
                            entity, itemLength, false, "", "", searchParams,
                            titleBar, 0, true);
                    layout.addView(select);
                    widgetMap.put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("DepartmentSelect")) {
                    DepartmentWidgetView select = new DepartmentWidgetView(this,
                            entity, itemLength, false, "", "", searchParams,
                            titleBar, 0, true);
                    layout.addView(select);
                    widgetMap.put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("UserSelect")) {
                    UserSelectWidget select = new UserSelectWidget(this, entity,
                            itemLength, false, "", "", searchParams, titleBar,
                            0, true);
                    layout.addView(select);
                    widgetMap.put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("KeywordSelect")) {
                    FuzzyQueryWidget select = new FuzzyQueryWidget(this, entity,
                            itemLength, false, "", "", searchParams, titleBar,
                            0, true);
                    layout.addView(select);
                    widgetMap.put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("SingleSelect")) {
                    ActivitySelectWidget select = new ActivitySelectWidget(this,
                            entity, itemLength, false, "", "", searchParams,
                            titleBar, 0, true);
                    layout.addView(select);
                    widgetMap.put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("MultiSelect")) {
                    MultiSelectWidget select = new MultiSelectWidget(this, entity,
                            itemLength, false, "", "", searchParams, titleBar,
                            0, true);
                    layout.addView(select);
                    widgetMap.put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("RegionSelect")) {
                    AreaSelectWidget select = new AreaSelectWidget(this, entity,
                            itemLength, false, "", "", searchParams, titleBar,
                            0, true);
                    layout.addView(select);
                    widgetMap.put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget().equals("Bound")) {
                    RangeTextView select = new RangeTextView(this, entity,
                            itemLength, false, "", "", searchParams, titleBar,
                            0, true);
                    layout.addView(select);
                    widgetMap.put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("Calendar")) {
                    // Calendar and SinglePicker widgets report changes through a ChangeListener
                    // that goes back to page 1 and reloads, because a new filter can change the
                    // page count.
                    TextView select = new DateWidgetView(this, entity, itemLength,
                            false, searchParams, new ChangeListener() {

                        @Override
                        public void onChange() {

                            page = 1;
                            refreshList();
                        }
                    }, titleBar, "", "", 0, true);
                    select.setGravity(Gravity.CENTER);
                    layout.addView(select);
                    ((Map) widgetMap).put(entity.getId(), select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("SinglePicker")) {
                    // This widget is not put into widgetMap, so onActivityResult never updates it.
                    SelectFieldWidget select = new SelectFieldWidget(this, entity,
                            itemLength, searchParams, new ChangeListener() {

                        @Override
                        public void onChange() {

                            page = 1;
                            refreshList();
                        }
                    }, false, titleBar, "", "", 0, true);
                    layout.addView(select);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("More")) {
                    // More and KeywordSearch widgets are kept at position j, the same index they
                    // are given, which lets onActivityResult find a keyword widget by its returned
                    // position.
                    moreWidgets[j] = new ActionWidget(this, 0, j,
                            searchBarWidgets, searchParams, "", false, R.color.font_text);
                    layout.addView(moreWidgets[j]);
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("KeywordSearch")) {
                    keywordWidgets[j] = new KeywordSearchWidget(this, j,
                            searchBarWidgets, searchParams, titleBar);
                    layout.addView(keywordWidgets[j].createView());
                } else if (searchBarWidgets.get(j).getWidget()
                        .equals("cascader")) {
                    ListWidgetView list = new ListWidgetView(this, entity, itemLength,
                            true, "", "", searchParams, titleBar, 0, true);
                    layout.addView(list);
                    widgetMap.put(entity.getId(), list);

                }
                llSearchbar.addView(layout);
                // Dividers go only between widgets, so n widgets get n-1 dividers, each 1 px wide
                // and 20 dp high.
                if (j < searchBarWidgets.size() - 1) {
                    TextView view = new TextView(this);
                    view.setWidth(1);
                    view.setBackgroundResource(R.color.lineColor);
                    view.setHeight(DimensionKt.dpToPx(this, 20.0F));
                    view.setBackgroundResource(R.color.gray);
                    llSearchbar.addView(view);
                }
            }
        } else {
            llSearchbar.setVisibility(View.GONE);
        }

    }


    /**
     * Wraps each row map in a MessageItem with its own SlideView, whose swipe support follows
     * hasSwipe. Null or empty input gives an empty list.
     */
    private List<MessageItem> buildMessageItems(List<Map<String, Object>> list) {
        List<MessageItem> itemmaps = new ArrayList<MessageItem>();
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                MessageItem messageItem = new MessageItem();
                SlideView view = new SlideView(this, hasSwipe);
                messageItem.setItemmap(list.get(i));
                messageItem.setSlideView(view);
                itemmaps.add(messageItem);
            }
        }
        return itemmaps;
    }

    /**
     * Moves one page back or forward and reloads. On page 1 or on totalPages a toast is shown
     * instead, so on page 3 of 3 the next button stays on 3.
     */
    @OnClick({R.id.upPage, R.id.nextPage})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.upPage:
                if (page <= 1) {
                    Log.i(TAG, "没有上一页");
                    showToast(MyPageListActivity.this, "当前已经是第一页");
                } else {
                    page--;
                    refreshList();
                }
                break;
            case R.id.nextPage:
                // The jump field is cleared on every next press, even when the page does not
                // change.
                ed_number.setText("");
                if (page >= totalPages) {
                    showToast(MyPageListActivity.this, "当前是最后一页");
                } else {
                    page++;
                    Log.i(TAG, "nextPage PAGE: else " + page);
                    refreshList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failure path of the config request: it shows the message and closes the loading dialog.
     */
    private void showError(String message) {
        DialogHelper.showMessage(this, message);
        loadingDialog.dismiss();
    }


    /**
     * Injection must follow setContentView, and initViews comes last because it uses the injected
     * views and starts loading.
     */
    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_mylist);
        ButterKnife.inject(this);
        savedState = savedInstanceState;
        loadTokenPrefs();

        initViews();
    }


    /**
     * The loading dialog is closed so it does not outlive the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * After a configuration has loaded, the back key can be blocked by limit_back or replaced by
     * the navigation's back action. Either way it returns false without calling super, so the
     * default back handling does not start and the activity stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (listData != null) {
                if (navigation != null) {
                    if (navigation.isLimit_back()) {
                        return false;
                    }
                    if (navigation.getBack_action() != null) {
                        new ActionHandler(MyPageListActivity.this,
                                navigation.getBack_action(), llBack, null,
                                searchParams, null).performAction();
                        return false;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the menu, stores the chosen entry's value and position, and requests the current page
     * again with the new sort. Unlike refreshList, it does not parse uri_param again, so it uses
     * httpPrefix and extraParams as last set.
     */
    private void onSortSelected(int index, View v) {
        sortControlRootRL.setVisibility(View.GONE);
        listSortControlTV.setVisibility(View.VISIBLE);
        sortValue = sortList.get(index).getValue();
        sortIndex = index;

        if (TextUtils2.isEmpty(httpPrefix)) {
            sendRequest(baseUri + listData.getUri(),
                    MSG_DATA_LOADED, page);
        } else {
            sendRequest(httpPrefix + listData.getUri(),
                    MSG_DATA_LOADED, page);
        }
    }

    /**
     * Removes the title selector's filter, goes back to page 1, reloads, and shows the placeholder
     * again.
     */
    private void onCancelClick(View v) {
        searchParams.remove(navigation.getWidgetEntity().getId());
        page = 1;
        refreshList();
        tv_title_select.setText(navigation.getWidgetEntity().getPlaceholder());
    }

    /**
     * Pairs with the registration in onResume, so the receiver is only active while the screen is
     * in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Rebinds the refresh listener, reloads prefs and registers the receiver. When
     * Global.Back_refresh is set and Back_Index is 0, it requests the current page again and
     * clears the flag. A JSONException returns before the flag is cleared, so the next resume
     * tries again. Without listData no request is made, but the flag is still cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionHandler.setRefreshListener(refreshListener);
        loadTokenPrefs();
        registerRefreshReceiver();
        if (Global.Back_refresh && Global.Back_Index == 0) {
            try {
                if (listData != null && !TextUtils2.isEmpty(listData.getUri_param())) {
                    parseUriParams(listData.getUri_param());
                }
                String uri = listData != null ? listData.getUri() : null;
                if (!TextUtils2.isEmpty(uri)) {
                    if (TextUtils2.isEmpty(httpPrefix)) {
                        sendRequest(baseUri + uri, MSG_DATA_LOADED, page);
                    } else {
                        sendRequest(httpPrefix + uri, MSG_DATA_LOADED, page);
                    }
                }
            } catch (JSONException e) {
                DialogHelper.showMessage(this, e.getMessage());
                e.printStackTrace();
                return;
            }
            Global.Back_refresh = false;
        }
    }

    /**
     * Listens for the refreshAction broadcast. Each call here is matched by unregisterReceiver in
     * onPause.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshAction");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * Clears the refresh listener set in onResume, so ActionHandler stops reaching this screen
     * while it is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        ActionHandler.clearRefreshListener();
    }

    public void showBottomPopView() {
        showPopup(llBottombar, Global.popEntity);
    }

    public void uploadAvatar() {
        showPhotoPicker(llBottombar, Global.actionEntity);
    }

    /**
     * Applies a value picked on another screen to the search state. When isSearch is true, only a
     * result with INTENT_SEND and FUZZY_QUERY_RESULT counts; it updates either the title selector
     * or the keyword widget at the returned position, where : clears the text. Other results
     * update the widgetMap view with that id. Both paths store the returned json under the id in
     * searchParams, hand the map to the title bar, go back to page 1 and reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            boolean isSearch = data.getBooleanExtra("isSearch", false);
            boolean isSearchFuzzy = data.getBooleanExtra("isSearchFuzzy", false);
            String value = data.getStringExtra("value");
            String id = data.getStringExtra("id");
            String json = data.getStringExtra("json");
            String title = data.getStringExtra("name");
            String placeHolder = data.getStringExtra("placeHolder");
            if (isSearch) {
                String position = data.getStringExtra("position");
                int index = 0;
                if (!TextUtils2.isEmpty(position)) {
                    // position is read with Integer.parseInt, so text that is not a number throws
                    // NumberFormatException here.
                    index = Integer.parseInt(position);
                }
                if (requestCode == Global.INTENT_SEND
                        && resultCode == Global.FUZZY_QUERY_RESULT) {
                    if (isSearchFuzzy) {
                        tv_title_select.setText(value + "");
                    } else {
                        if (!TextUtils2.isEmpty(value)) {
                            if (!value.equals(":")) {
                                keywordWidgets[index].updateText(value);
                            } else {
                                keywordWidgets[index].updateText("");
                            }
                        }
                    }
                    searchParams.put(id, json);
                    titleBar.setQueryParams(searchParams);
                    page = 1;
                    refreshList();
                }
            } else {
                if (!TextUtils2.isEmpty(id) && widgetMap != null) {
                    // A value is shown in main_color, and a title or placeholder in the muted
                    // colours. When only json comes back, a cascader widget renders it itself, and
                    // other widget types keep their text.
                    if (!TextUtils2.isEmpty(value)) {
                        ((TextView) widgetMap.get(id)).setText(value);
                        ((TextView) widgetMap.get(id)).setTextColor(getResources()
                                .getColor(R.color.main_color));
                    } else {
                        if (!TextUtils2.isEmpty(title)) {
                            ((TextView) widgetMap.get(id)).setText(title);
                            ((TextView) widgetMap.get(id)).setTextColor(getResources()
                                    .getColor(R.color.font_text));
                        } else if (!TextUtils2.isEmpty(json)) {
                            FormItem item = widgetMap.get(id);
                            if (item instanceof ListWidgetView) {
                                ListWidgetView rangeTextView = (ListWidgetView) item;
                                rangeTextView.renderValue(json);
                                rangeTextView.setTextColor(getResources()
                                        .getColor(R.color.font_text));

                            }
                        } else {
                            ((TextView) widgetMap.get(id)).setText(placeHolder);
                            ((TextView) widgetMap.get(id)).setTextColor(getResources()
                                    .getColor(R.color.font_text2));
                        }
                    }
                    searchParams.put(id, json);
                    titleBar.setQueryParams(searchParams);
                    page = 1;
                    refreshList();
                }
            }
        }
    }

    /**
     * On refreshAction it reloads from page 1 and clears Global.Back_refresh, so onResume does not
     * reload again.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("refreshAction".equals(action)) {
                page = 1;
                refreshList();
                Global.Back_refresh = false;
            }
        }
    };

    /**
     * Lets ActionHandler reload this screen's configuration. A non-empty uri or uriParams replaces
     * the stored one, then loadData runs the whole configuration-then-rows sequence again.
     */
    public ActionRefresher refreshListener = new ActionRefresher() {

        @Override
        public void refresh(String uri, String uriParams) {
            if (!TextUtils.isEmpty(uri)) {
                MyPageListActivity.this.uri = uri;
            }
            if (!TextUtils.isEmpty(uriParams)) {
                uriParam = uriParams;
            }

            loadData();
        }
    };
}
