/*
 * Shows a list screen described by the server: it fetches a layout for uri, then fetches pages of
 * rows for that layout and renders them with sort, search-bar, header and detail sections. The
 * layout reply posts MSG_SETUP_VIEWS to handler, which builds the bars, fills paramNames and sends
 * page 1; that reply comes back as MSG_DATA_LOADED. Pull-to-refresh, sorting, filter changes and
 * broadcasts reset page to 1 and send again, while onLoadMore increments page and appends rows
 * through message 1. Every page request is rebuilt from the shared fields page, pageSize,
 * sortValue, filterParams, extraParams and baseUrl.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import com.dalmevio.mse.entity.dto.HelperVOItem;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.ListViewCompat;
import com.taizou.yfsaas.R;

import app.file.CollectionUtils;
import app.file.JsonUtils;
import app.file.TextUtils2;
import app.main.core.ActionRefresher;
import app.adapter.MyListAdapter;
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
import app.util.ToastUtils;
import app.detail.DetailViewBuilder;
import app.ui.view.widget.SlideView;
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
import app.net.volley.HttpClient;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;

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

public class MyListActivity extends BaseActivity implements View.OnClickListener,
        SlideView.OnSlideListener, ListViewCompat.OnLoadListener {
    private static final String TAG = "MyListActivity";
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;//左
    @InjectView(R.id.iv_right)
    public ImageView ivRight;//右
    @InjectView(R.id.tv_right)
    public TextView tvRight;//右
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;//title
    @InjectView(R.id.tv_line)
    public TextView tvLine;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;//顶部容器
    @InjectView(R.id.view_header)
    public LinearLayout viewHeader;
    @InjectView(R.id.view_detail)
    public LinearLayout viewDetail;
    @InjectView(R.id.ll_searchbar)
    public LinearLayout llSearchbar;
    @InjectView(R.id.ll_bottombar)
    public LinearLayout llBottombar;
    /**
     * The refresh and reload paths write the list's footer state (reachedEnd, moreText,
     * footerLoadFullText, loadingProgress) directly. bindSortListeners sets its pageSize field.
     */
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
    @InjectView(R.id.ll_main)
    public RelativeLayout llMain;
    @InjectView(R.id.listSortControlTV)
    public TextView listSortControlTV;
    /**
     * Rebuilt by buildSortMenu each time the sort control is tapped. It slides in and out inside
     * sortControlRootRL.
     */
    @InjectView(R.id.list_sortLL)
    public LinearLayout list_sortLL;//sortMenu
    @InjectView(R.id.sortControlRootRL)
    public RelativeLayout sortControlRootRL;

    @InjectView(R.id.ll_top_title)
    public RelativeLayout ll_top_title;
    @InjectView(R.id.tv_title_select)
    public TextView tv_title_select;
    @InjectView(R.id.tv_cancel)
    public TextView tv_cancel;
    /**
     * Receives every message posted by the request callbacks. The codes used are the literals 1
     * and 5 plus the MSG_ constants below; any other code falls to the empty default case.
     */
    public Handler handler;
    /**
     * Set from the layout reply in requestListData. listData, navigation and searchWidgets are
     * read from it straight after.
     */
    private MyListEntity listEntity;
    private MyListDataEntity listData;
    private ListOtherEntity otherEntity;
    private NavigationEntity navigation;
    /**
     * Rows behind the adapter. MSG_DATA_LOADED clears and refills it, message 1 appends to it, and
     * bindSortListeners replaces it with a new empty list on each layout reply.
     */
    private List<MessageItem> messageItems;
    private MyListAdapter adapter;
    /**
     * Layout path from the uri extra, or from actionUri when uri is absent or empty. dataListener
     * can replace it later.
     */
    private String uri;
    /**
     * Comes from the isPage extra. It hides the top container and the title bar, and makes
     * requestListData always prefix baseUri and send uri_param, page, page_size and sort.
     */
    private boolean pageMode;
    /**
     * JSON object text. In requestListData each of its keys is added to the layout request
     * parameters.
     */
    private String uriParam;
    /**
     * Filled by applyUriParams from the list data's uri_param. It is merged last into each page
     * request, so its keys override both filterParams and the fixed keys.
     */
    private Map<String, String> extraParams;
    /**
     * Current search-filter values keyed by widget id. The search widgets and onActivityResult
     * write into it, and sendRequest merges it into every page request.
     */
    private Map filterParams;
    private ScrollView scrollView;
    /**
     * One-based page number sent as the page parameter. Every reload sets it to 1, and onLoadMore
     * increments it before requesting.
     */
    private int page = 1;
    private boolean hasSwipe = false;
    /**
     * Field keys collected from the layout by collectEntityParams. EntityJsonParser.parseMaps
     * receives it for every page reply. MSG_SETUP_VIEWS fills it before the first page request
     * goes out.
     */
    public List<String> paramNames = new ArrayList<String>();
    /**
     * what codes for handler. MSG_DATA_LOADED replaces the list. The load-more reply uses the
     * literal 1, and a null response body uses the literal 5.
     */
    private final static int MSG_ERROR = 100;
    private final static int MSG_SETUP_VIEWS = 101;
    private final static int MSG_DATA_LOADED = 102;
    private final static int MSG_LOAD_MORE_DONE = 105;
    /**
     * Search-bar widget descriptions from the layout. buildSearchBar builds one cell per entry, in
     * list order.
     */
    public List<WidgetEntity> searchWidgets;
    /**
     * Rows per page, read from the layout reply's data.page_size and set to 20 when that is
     * missing or 0. It is also copied to listView.pageSize and compared against the row count of
     * each first page.
     */
    private int pageSize;
    /**
     * Display width in pixels, read in onCreate. It is divided evenly among the search-bar cells.
     */
    private int windowWidth = 0;
    private InputActivity inputActivity;
    private NavigationBar titleBar;
    /**
     * Sized to the search bar so that index i matches the widget position. Only slots of More
     * widgets are filled; every other slot stays null.
     */
    private ActionWidget[] moreViews;
    /**
     * Indexed by search-bar position, like moreViews. Only KeywordSearch slots are filled, and
     * onActivityResult updates keywordViews[position] with the returned text.
     */
    private KeywordSearchWidget[] keywordViews;
    /**
     * Set when uri_param has a key named http. When non-empty, it replaces baseUri as the prefix
     * of every page request.
     */
    private String baseUrl;
    /**
     * Supplies the b_v version, the udid and the share endpoints. It is created in onCreate before
     * requestListData runs.
     */
    private UrlManager urlManager10;
    /**
     * Search widgets keyed by their entity id, so that activity results can find the widget to
     * update. SinglePicker, More and KeywordSearch widgets are not stored here.
     */
    private Map<String, FormItem> widgetMap;
    /**
     * The Bundle passed to onCreate, handed on to DetailViewBuilder.
     */
    private Bundle savedState;
    /**
     * Sort options parsed from the layout's data.sort. It stays null until a layout reply carries
     * a non-empty sort.
     */
    public List<ListSort> sortList;
    /**
     * Sent as the sort parameter of page requests and of pageMode layout requests. It is empty
     * until a menu item is chosen.
     */
    public String sortValue = "";//排词
    public int sortIndex = 0;//排序index

    /**
     * Rebuilds the menu from sortList: one centered 18sp row per option, each followed by a 1 px
     * #eaeaea divider. The row at sortIndex gets main_color. Because the menu is rebuilt on every
     * open, the highlight follows the last selection. sortList.size() is read first, so sortList
     * must already be set.
     */
    private void buildSortMenu() {
        list_sortLL.removeAllViews();

        for (int i = 0; i < sortList.size(); i++) {
            TextView menuText = new TextView(this);
            menuText.setGravity(Gravity.CENTER);
            menuText.setText(sortList.get(i).getTitle());
            menuText.setTextSize(18);
            menuText.setPadding(15, 15, 15, 15);
            menuText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            list_sortLL.addView(menuText);
            View split = new View(this);
            split.setBackgroundColor(Color.parseColor("#eaeaea"));
            split.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            list_sortLL.addView(split);
            // The loop index is copied into a final local, so each click listener keeps its own
            // position instead of the loop variable.
            final int index = i;
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the menu at once, without the slide-out animation that a tap on the
                    // root uses.
                    sortControlRootRL.setVisibility(View.GONE);
                    listSortControlTV.setVisibility(View.VISIBLE);

                    // sortValue is set before the request because sendRequest copies it into the
                    // sort parameter. sortIndex picks the highlighted item when the menu is
                    // rebuilt. The sorted list starts again at page 1.
                    sortValue = sortList.get(index).getValue();
                    sortIndex = index;
                    page = 1;
                    if (TextUtils2.isEmpty(baseUrl)) {//是否有http传来 有的话 为自定义URL
                        sendRequest(baseUri + listData.getUri(), MSG_DATA_LOADED, page);
                    } else {
                        sendRequest(baseUrl + listData.getUri(), MSG_DATA_LOADED, page);
                    }

                }

            });
            if (i == sortIndex) {
                menuText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                menuText.setTextColor(getResources().getColor(R.color.textBlackColor));
            }
        }
    }

    /**
     * 渲染listOther
     */
    private void renderOtherEntity(ListOtherEntity otherEntity) {
        // A null entity leaves both the header and the detail section as they were.
        if (otherEntity == null) {
            return;
        }
        // Header lines are recreated on each reply. removeAllViews drops the earlier lines, so the
        // section only shows the latest header list.
        if (otherEntity.getView() != null
                && otherEntity.getView().size() > 0) {
            List<ListHeadEntity> headEntity = otherEntity.getView();
            viewHeader.setVisibility(View.VISIBLE);
            viewHeader.removeAllViews();
            for (int i = 0; i < headEntity.size(); i++) {
                TextView tv = new TextView(this);
                tv.setText(headEntity.get(i).getText());
                // font_color must be a string Color.parseColor accepts, such as #333333; otherwise
                // parseColor throws IllegalArgumentException.
                tv.setTextColor(Color.parseColor(headEntity.get(i)
                        .getFont_color()));
                // setTextSize(float) treats the value as sp.
                tv.setTextSize(headEntity.get(i).getFont_size());
                tv.setPadding(0, 10, 0, 10);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                viewHeader.addView(tv);
            }
        } else {
            viewHeader.setVisibility(View.GONE);
        }

        if (otherEntity.getDetail() != null
                && otherEntity.getDetail().size() > 0) {
            viewDetail.setVisibility(View.VISIBLE);
            viewDetail.removeAllViews();

            // The detail section shares this screen's title-bar views, filterParams, widgetMap and
            // titleBar with the list.
            DetailViewBuilder viewBuilder = new DetailViewBuilder(
                    MyListActivity.this, otherEntity.getDetail(),
                    savedState, llBack, tvTitle, tvRight, ivRight,
                    navigation, filterParams, rlTopcontainer, tvLine, false, false,llBottombar, null, null, null,
                    titleBar, widgetMap, inputActivity,screenWidth);
            viewBuilder.buildInto(viewDetail);
        } else {
            viewDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one page request and hands the reply to handler under the given what code:
     * MSG_DATA_LOADED for a first page, 1 for load-more. The page argument is sent, not the field.
     * Both the success and failure callbacks dismiss the loading dialog and reset the list footer.
     */
    private void sendRequest(String url, final int what, int page) {
        BaseRequest2 CachedClient = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {
            @Override
            public void success(String data) {
                loadingDialog.dismiss();
                listView.resetLoading();
                // A null body posts message 5, whose case shows the failed-to-get-data toast.
                if (data == null) {
                    handler.sendEmptyMessage(5);
                    return;
                }
                // When ResponseHandler.handleResponse returns false nothing is posted, so the list
                // keeps its current rows.
                if (!ResponseHandler.handleResponse(MyListActivity.this, data)) {

                } else {
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }

                // checkVersion receives every non-null body, whether or not it was posted.
                checkVersion(data);
            }

            @Override

            public void success(InputStream responseInputStream, long contentLength) {
            }
        };

        FailureCallback failure = new FailureCallback() {
            @Override
            public void fail(String apiStatusMessage) {
                loadingDialog.dismiss();
                listView.resetLoading();
            }
        };

        // The fixed keys go in first. filterParams and then extraParams are merged after them, so
        // an entry with the same key, such as sort or page, replaces the value set here. Example:
        // page 3 with pageSize 20 sends page=3 and page_size=20.
        HashMap data = new HashMap();
        data.put("page", page + "");
        data.put("page_size", pageSize + "");
        data.put("token", token);
        data.put("b_v", urlManager10.getVersion());
        data.put("b_p", "android");
        data.put("sort", sortValue);
        data.put("udid",urlManager10.getUdId());
        data.put("b_w",UrlManager.getScreenWidth(this)+"");

        if (filterParams != null && filterParams.size() > 0) {
            data.putAll(filterParams);
        }
        if (extraParams != null && extraParams.size() > 0) {
            data.putAll(extraParams);
        }
        // An empty url posts MSG_ERROR and sends nothing. The loading dialog is shown only when a
        // request is actually enqueued.
        if (url != null && url.length() > 0) {
            loadingDialog.show();
            try {
                CachedClient.enqueue(4098, url, data, success,
                        failure, this);
            } catch (NetworkException e) {
                loadingDialog.dismiss();
                listView.resetLoading();
                ToastUtils.show(getResources().getString(
                        R.string.tip));
                e.printStackTrace();
            }
        } else {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    /**
     * Gathers every field name a row can need: first from the templates, then the row click
     * action, then each swipe action, then three fixed keys. The result is a list, so a name used
     * twice appears twice. Action params are arrays of quoted names. For ["id","name"] (length
     * 13), substring(2, 11) gives id","name, and splitting on "," yields id and name.
     */
    private List<String> collectEntityParams(MyListDataEntity listData) {
        List<String> params = new ArrayList<String>();
        for (int i = 0; i < listData.getTemples().size(); i++) {
            params.addAll(collectTemplateParams(listData.getTemples().get(i)));
        }
        // length() > 2 skips an empty [] param, for which substring(2, 0) would throw.
        if (listData.getClick() != null
                && listData.getClick().getParam() != null
                && listData.getClick().getParam().length() > 2) {
            String[] paraString = listData
                    .getClick()
                    .getParam()
                    .substring(2,
                            listData.getClick().getParam().length() - 2)
                    .split("\",\"");

            for (int i = 0; i < paraString.length; i++) {
                params.add(paraString[i]);
            }
        }
        if (listData.getSwipe() != null && listData.getSwipe().size() > 0) {
            for (int i = 0; i < listData.getSwipe().size(); i++) {
                SwipeEntity swipeEntity = listData.getSwipe().get(i);
                if (swipeEntity.getAction() != null
                        && swipeEntity.getAction().getParam() != null
                        && swipeEntity.getAction().getParam().length() > 2) {
                    String[] paraString = swipeEntity
                            .getAction()
                            .getParam()
                            .substring(
                                    2,
                                    swipeEntity.getAction().getParam().length() - 2)
                            .split("\",\"");

                    for (int j = 0; j < paraString.length; j++) {
                        params.add(paraString[j]);
                    }
                }
            }
        }

        // These three keys are appended after the collected names for every layout.
        params.add("list:background_color");
        params.add("list:listbackground_image");
        params.add("id");
        return params;
    }

    //请求原始数据
    private void requestListData() {
        // Fetches the layout description for uri. On a code-0 reply it sets pageSize, sortList,
        // listEntity, listData, navigation, searchWidgets and hasSwipe, then posts
        // MSG_SETUP_VIEWS, which sends the first page request.
        loadingDialog.show();
        try {
            // An empty uri posts MSG_ERROR and sends nothing.
            if (uri == null || uri.length() <= 0) {
                handler.sendEmptyMessage(MSG_ERROR);
                return;
            }
            BaseRequest2 CachedClient = HttpClient.getInstance();
            SuccessCallback success = new SuccessCallback() {
                @Override
                public void success(String data) {
                    loadingDialog.dismiss();
                    if (data == null) {
                        return;
                    }
                    if (!ResponseHandler
                            .handleResponse(MyListActivity.this, data)) {

                    } else {
                        try {
                            JSONObject object = new JSONObject(data);
                            // Only code 0 is handled here. Any other code leaves the screen as it
                            // was.
                            if (object.optInt("code") == 0) {
                                // optInt returns 0 when page_size is missing or not a number, so
                                // both cases end up at the default of 20.
                                pageSize = object.getJSONObject("data").optInt("page_size");
                                if (pageSize == 0) {
                                    pageSize = 20;
                                }

                                // optString returns an empty string when sort is absent, which
                                // hides the sort control below.
                                String sort = object.getJSONObject("data").optString("sort");

                                if (!TextUtils2.isEmpty(sort)) {
                                    sortList = JSON.parseArray(sort, ListSort.class);
                                    if (sortList == null || sortList.size() == 0) {
                                        listSortControlTV.setVisibility(View.GONE);
                                    } else {
                                        listSortControlTV.setVisibility(View.VISIBLE);
                                        //生成排序
                                        buildSortMenu();
                                    }
                                } else {
                                    listSortControlTV.setVisibility(View.GONE);
                                }
                                // Runs for every code-0 reply. It replaces messageItems, attaches
                                // the load-more listener and copies pageSize to listView, so
                                // pageSize has to be set above it.
                                bindSortListeners();
                                // The same body is parsed again into entities; the JSON reads
                                // above only took page size and sort.
                                listEntity = EntityJsonParser.parseMyList(MyListActivity.this, data);
                                listData = listEntity.getData();
                                navigation = listEntity.getNavigation();
                                searchWidgets = listEntity.getSearchBar();
                                if (listEntity != null) {

                                    // hasSwipe must be set before rows are built, since
                                    // buildMessageItems passes it to each row's SlideView view.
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void success(InputStream responseInputStream, long contentLength) {
                }
            };

            FailureCallback failure = new FailureCallback() {
                @Override
                public void fail(String apiStatusMessage) {
                    DialogHelper.showMessage(MyListActivity.this,
                            apiStatusMessage);
                    loadingDialog.dismiss();
                }
            };


            try {
                // Relative uris, and every uri in pageMode, go to baseUri + uri with the uri_param
                // keys plus page, page_size and sort. An absolute http uri outside pageMode is
                // sent as it is, with only the base URL params. On the first call pageSize is
                // still 0, so page_size=0 is sent.
                if (pageMode || !uri.startsWith("http")) {
                    HashMap urlParams = URLParams.getURLParams();
                    // Empty text and {} add no keys. Otherwise each key of the object is copied
                    // with its value as a string.
                    if (!TextUtils2.isEmpty(uriParam)
                            && !"{}".equals(uriParam)) {
                        try {
                            JSONObject uri_param = new JSONObject(uriParam);
                            Iterator<String> keys = uri_param.keys();
                            while (keys.hasNext()) {
                                String curr_key = keys.next();
                                urlParams.put(curr_key,
                                        uri_param.getString(curr_key));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    urlParams.put("page", page + "");
                    urlParams.put("page_size", pageSize + "");
                    urlParams.put("sort", sortValue);
                    CachedClient.enqueue(4098, baseUri + uri, urlParams, success, failure,
                            MyListActivity.this);

                } else {
                    HashMap urlParams = URLParams.getURLParams();
                    CachedClient.enqueue(4098, uri, urlParams, success, failure, MyListActivity.this);
                }
                Log.i(TAG, uri);

            } catch (Exception e) {
                loadingDialog.dismiss();
                ToastUtils.show(getResources().getString(
                        R.string.tip));
                e.printStackTrace();
            }
        } catch (Exception e) {
            DialogHelper.showMessage(MyListActivity.this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Collects the field names used by one template list. In text templates, each unit adds its id
     * and id:font_color, plus every name in its action param with a :font_color partner. Button
     * rows add each unit's enabled name, and progress rows add their row id, each with
     * :font_color. Image templates add the id plus :font_color, :background_color and :frontImage.
     * Any template action param longer than two characters adds its names as they are.
     */
    private List<String> collectTemplateParams(List<TempleEntity> temple) {
        List<String> params = new ArrayList<>();
        for (int i = 0; i < temple.size(); i++) {

            // getType() must be non-null for every template, since equals is called on it.
            if (temple.get(i).getType().equals("text")) {
                for (int j = 0; j < temple.get(i).getRows().size(); j++) {
                    if (temple.get(i).getRows().get(j).getUnits() != null
                            && temple.get(i).getRows().get(j).getUnits()
                            .size() > 0) {
                        for (int k = 0; k < temple.get(i).getRows().get(j)
                                .getUnits().size(); k++) {
                            String font_id = temple.get(i).getRows().get(j)
                                    .getUnits().get(k).getId();
                            params.add(font_id);
                            params.add(font_id + ":font_color");

                            if (temple.get(i).getRows().get(j).getUnits()
                                    .get(k).getAction() != null) {
                                ActionEntity actionEntity = temple.get(i)
                                        .getRows().get(j).getUnits().get(k)
                                        .getAction();

                                // An empty param or the literal [] is skipped. Any other value is
                                // cut from index 2 to length-2, so it is expected to start with ["
                                // and end with "].
                                if (!TextUtils2.isEmpty(actionEntity
                                        .getParam())
                                        && !actionEntity.getParam().equals("[]")) {
                                    String[] paraString = actionEntity
                                            .getParam()
                                            .substring(
                                                    2,
                                                    actionEntity.getParam()
                                                            .length() - 2)
                                            .split("\",\"");
                                    for (int k2 = 0; k2 < paraString.length; k2++) {
                                        String param = paraString[k2];
                                        params.add(param);
                                        params.add(param + ":font_color");
                                    }
                                }
                            }
                        }
                    }
                    // The row type check runs whether or not the row had units. The button branch
                    // reads getUnits().size(), so a button row needs a non-null units list.
                    if (temple.get(i).getRows().get(j).getType()
                            .equals("button")) {
                        for (int k = 0; k < temple.get(i).getRows().get(j)
                                .getUnits().size(); k++) {
                            String enabled = temple.get(i).getRows().get(j)
                                    .getUnits().get(k).getEnabled();
                            params.add(enabled);
                            params.add(enabled + ":font_color");
                        }
                    } else if (temple.get(i).getRows().get(j).getType()
                            .equals("progress")) {

                        String color = temple.get(i).getRows().get(j).getId();
                        params.add(color);
                        params.add(color + ":font_color");
                    }
                }

            } else if (temple.get(i).getType().equals("image")) {
                String font_color = temple.get(i).getId();
                params.add(font_color);
                params.add(font_color + ":font_color");
                params.add(font_color + ":background_color");
                params.add(font_color + ":frontImage");
            }
            if (temple.get(i).getAction() != null) {
                String actionParam = temple.get(i).getAction().getParam();

                // continue skips only this template's action; the loop goes on with the next
                // template.
                if (TextUtils2.isEmpty(actionParam)
                        || actionParam.length() <= 2) {
                    continue;
                }
                String[] paraString = temple.get(i).getAction().getParam()
                        .substring(2, temple.get(i).getAction().getParam().length() - 2)
                        .split("\",\"");
                if (paraString.length > 0) {
                    for (int i2 = 0; i2 < paraString.length; i2++) {
                        params.add(paraString[i2]);
                    }
                }
            }
        }
        return params;
    }

    /**
     * Copies every key of the uri_param JSON object into extraParams, and a key named http also
     * sets baseUrl. Empty text, {} and [] add nothing. extraParams is not cleared here, so keys
     * from earlier calls stay and a repeated key takes the newest value. Example:
     * {"http":"X","type":"2"} sets baseUrl to X and puts both http and type into extraParams.
     */
    private void applyUriParams(String uriParam2)
            throws UnsupportedEncodingException, JSONException {
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        if (!TextUtils2.isEmpty(uriParam2) && !uriParam2.equals("{}")
                && !uriParam2.equals("[]")) {
            // new JSONObject throws JSONException for text that is not an object; every caller
            // catches it.
            JSONObject params_json = new JSONObject(uriParam2);
            Iterator<String> keys = params_json.keys();
            while (keys.hasNext()) {
                ParamEntity paramEntity = new ParamEntity();
                String curr_key = keys.next();
                String value = params_json.getString(curr_key);
                paramEntity.setKey(curr_key);
                paramEntity.setValue(value);
                params.add(paramEntity);
            }

            // Both loops run over the same parsed list, so http is also sent as an ordinary extra
            // parameter.
            for (int i = 0; i < params.size(); i++) {
                if (params.get(i).getKey().equals("http")) {
                    baseUrl = params.get(i).getValue();
                }
            }
            for (int i = 0; i < params.size(); i++) {
                extraParams.put(params.get(i).getKey(), params.get(i)
                        .getValue());
            }
        }
    }


    /**
     * Prepares the list and the sort control after each layout reply. It resets messageItems,
     * registers this activity as the load-more listener, copies pageSize to the list, and attaches
     * the open and close handlers for the sort menu.
     */
    private void bindSortListeners() {
        messageItems = new ArrayList<MessageItem>();
        listView.setOnLoadListener(this);
        //加载自动标志
        listView.pageSize = pageSize;

        listSortControlTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildSortMenu();
                sortControlRootRL.setVisibility(View.VISIBLE);
                // Open: the menu starts one of its own heights below its place (Y goes from 1 to
                // 0) and slides up over 300 ms. The control becomes INVISIBLE rather than GONE, so
                // it keeps its space in the layout.
                TranslateAnimation dismiss = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
                dismiss.setDuration(300);
                list_sortLL.startAnimation(dismiss);
                listSortControlTV.setVisibility(View.INVISIBLE);
            }
        });
        sortControlRootRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close: a tap on the root slides the menu down by its own height. The root is
                // hidden and the control shown again only when the animation ends, so the slide
                // stays visible.
                final TranslateAnimation dismiss = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1);
                dismiss.setDuration(300);
                dismiss.setAnimationListener(new Animation.AnimationListener() {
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
                });
                list_sortLL.startAnimation(dismiss);
            }
        });
    }

    /**
     * Pull-to-refresh does nothing until the layout reply has set listData. After that it reloads
     * page 1 with the current sort and filters.
     */
    private void setupRefreshListener() {
        // request data by pull refresh
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listData == null) {
                    return;
                }
                page = 1;
                try {
                    loadingDialog.show();
                    if (listData != null
                            && !TextUtils2.isEmpty(listData
                            .getUri_param())) {
                        // Reapplying uri_param can change baseUrl, so it runs before the prefix is
                        // chosen.
                        applyUriParams(listData.getUri_param());
                    }

                    if (TextUtils2.isEmpty(baseUrl)) {
                        sendRequest(baseUri + listData.getUri(),
                                MSG_DATA_LOADED, page);
                    } else {
                        sendRequest(baseUrl + listData.getUri(),
                                MSG_DATA_LOADED, page);
                    }
                    // The reset returns the list's footer state to its start: moreText shown,
                    // the others hidden.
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
        });
    }

    /**
     * Builds one equal-width cell per search widget, with a 1 px divider between cells, and
     * records most widgets in widgetMap. Example: windowWidth 1080 and 4 widgets give cells of 270
     * px and 3 dividers. It starts new filterParams and widgetMap maps, so filters chosen before a
     * rebuild are dropped, and sendRequest reads the map the new widgets write into.
     */
    private void buildSearchBar() throws JSONException {
        filterParams = new HashMap<>();
        widgetMap = new HashMap<>();
        moreViews = new ActionWidget[searchWidgets.size()];
        keywordViews = new KeywordSearchWidget[searchWidgets.size()];
        if (searchWidgets != null && searchWidgets.size() > 0) {
            llSearchbar.setVisibility(View.VISIBLE);
            llSearchbar.removeAllViews();
            int eachWidth = windowWidth / searchWidgets.size();
            for (int i = 0; i < searchWidgets.size(); i++) {
                LinearLayout container = new LinearLayout(this);
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setGravity(Gravity.CENTER);
                container.setMinimumWidth(windowWidth / searchWidgets.size());
                container.removeAllViews();
                final WidgetEntity searchItem = searchWidgets.get(i);
                // The widget name selects the class. An unknown name leaves an empty cell that
                // still keeps its minimum width.
                if (searchItem.getWidget().equals("CommunitySelect")) {
                    CommunityWidgetView communityWidgetView = new CommunityWidgetView(
                            this, searchItem, eachWidth, false, "", "",
                            filterParams,titleBar,0,true);
                    container.addView(communityWidgetView);
                    widgetMap.put(searchItem.getId(), communityWidgetView);
                } else if (searchWidgets.get(i).getWidget()
                        .equals("DepartmentSelect")) {
                    DepartmentWidgetView departmentWidgetView = new DepartmentWidgetView(
                            this, searchItem, eachWidth, false, "", "",
                            filterParams,titleBar,0,true);
                    container.addView(departmentWidgetView);
                    widgetMap.put(searchItem.getId(), departmentWidgetView);
                } else if (searchWidgets.get(i).getWidget().equals("UserSelect")) {
                    UserSelectWidget userSelectWidget = new UserSelectWidget(
                            this, searchItem, eachWidth, false, "", "",
                            filterParams,titleBar,0,true);
                    container.addView(userSelectWidget);
                    widgetMap.put(searchItem.getId(), userSelectWidget);
                } else if (searchWidgets.get(i).getWidget()
                        .equals("KeywordSelect")) {
                    FuzzyQueryWidget fuzzyQueryWidget = new FuzzyQueryWidget(
                            this, searchItem, eachWidth, false, "", "",
                            filterParams,titleBar,0,true);
                    container.addView(fuzzyQueryWidget);
                    widgetMap.put(searchItem.getId(), fuzzyQueryWidget);
                } else if (searchWidgets.get(i).getWidget()
                        .equals("SingleSelect")) {
                    ActivitySelectWidget activityDateWidget = new ActivitySelectWidget(
                            this, searchItem, eachWidth, false, "", "",
                            filterParams,titleBar,0,true);
                    container.addView(activityDateWidget);
                    widgetMap.put(searchItem.getId(), activityDateWidget);
                } else if (searchWidgets.get(i).getWidget()
                        .equals("MultiSelect")) {
                    MultiSelectWidget multiSelectWidget = new MultiSelectWidget(
                            this, searchItem, eachWidth, false, "", "",
                            filterParams,titleBar,0,true);
                    container.addView(multiSelectWidget);
                    widgetMap.put(searchItem.getId(), multiSelectWidget);
                } else if (searchWidgets.get(i).getWidget()
                        .equals("RegionSelect")) {
                    AreaSelectWidget areaWidget = new AreaSelectWidget(this, searchItem,
                            eachWidth, false, "", "", filterParams,titleBar,0,true);
                    container.addView(areaWidget);
                    widgetMap.put(searchItem.getId(), areaWidget);
                } else if (searchWidgets.get(i).getWidget().equals("Bound")) {
                    RangeTextView rangeText = new RangeTextView(
                            this, searchItem, eachWidth, false, "", "",
                            filterParams,titleBar,0,true);
                    container.addView(rangeText);
                    widgetMap.put(searchItem.getId(), rangeText);
                } else if (searchWidgets.get(i).getWidget().equals("Calendar")) {
                    DateWidgetView dateWidget = new DateWidgetView(this,
                            searchItem, eachWidth, false, filterParams, new ChangeListener() {
                        @Override
                        public void onChange() {
                            reloadFirstPage();
                        }
                    },titleBar,"","",0,true);
                    dateWidget.setGravity(Gravity.CENTER);
                    container.addView(dateWidget);
                    // the date widget is not a FormItem, so it goes in through the raw map
                    ((Map) widgetMap).put(searchItem.getId(), dateWidget);
                } else if (searchWidgets.get(i).getWidget()
                        .equals("SinglePicker")) {
                    SelectFieldWidget selectFieldWidget = new SelectFieldWidget(
                            this, searchItem, eachWidth, filterParams,
                            new ChangeListener() {
                                @Override
                                public void onChange() {
                                    reloadFirstPage();
                                }
                            }, false,titleBar,"","",0,true);
                    // SinglePicker is only added to the layout, not to widgetMap.
                    container.addView(selectFieldWidget);
                } else if (searchWidgets.get(i).getWidget().equals("More")) {
                    // More and KeywordSearch widgets receive the whole searchWidgets list and
                    // their index i, not a single entity.
                    moreViews[i] = new ActionWidget(
                            this, 0, i, searchWidgets,
                            filterParams, "", false, R.color.font_text);
                    container.addView(moreViews[i]);
                } else if (searchWidgets.get(i).getWidget()
                        .equals("KeywordSearch")) {
                    keywordViews[i] = new KeywordSearchWidget(
                            this, i, searchWidgets, filterParams,titleBar);
                    container.addView(keywordViews[i].createView());
                }else if (searchWidgets.get(i).getWidget()
                    .equals("cascader")) {
                    ListWidgetView listWidget = new ListWidgetView(this, searchItem,
                            eachWidth, true, "", "", filterParams,titleBar,0,true);
                    container.addView(listWidget);
                    widgetMap.put(searchItem.getId(), listWidget);
                }


                llSearchbar.addView(container);
                // A divider follows every cell except the last. The second setBackgroundResource
                // replaces the first, so the divider shows gray.
                if (i < searchWidgets.size() - 1) {
                    TextView line = new TextView(MyListActivity.this);
                    line.setWidth(1);
                    line.setBackgroundResource(R.color.lineColor);
                    line.setHeight(DimensionKt.dpToPx(MyListActivity.this, 20));
                    line.setBackgroundResource(R.color.gray);

                    llSearchbar.addView(line);

                }
            }
        } else {
            llSearchbar.setVisibility(View.GONE);
        }
    }

    /**
     * Paired with the unregisterReceiver in onPause. onResume calls this each time the screen
     * comes back.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshAction");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * On a refreshAction broadcast, reloads page 1 and clears Global.Back_refresh, so the
     * Back_refresh check in onResume does not trigger another reload.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refreshAction")) {
                page = 1;
                try {
                    if (listData != null
                            && !TextUtils2.isEmpty(listData
                            .getUri_param())) {
                        applyUriParams(listData.getUri_param());
                    }
                    page = 1;
                    if (TextUtils2.isEmpty(baseUrl)) {
                        sendRequest(baseUri + listData.getUri(),
                                MSG_DATA_LOADED, page);
                    } else {
                        sendRequest(baseUrl + listData.getUri(),
                                MSG_DATA_LOADED, page);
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
     * Opens a picker for the title selector. A select text containing # is split into options for
     * SingleSelectActivity, for example a#b#c gives [a, b, c]. A text wrapped in [ and ] is read
     * as a JSON array for FuzzyQueryActivity. Any other text opens nothing. Both intents set
     * isSearch and isSearchFuzzy, so onActivityResult writes the chosen text into tv_title_select.
     */
    private void launchSelectActivity(WidgetEntity data, TextView comText)
            throws JSONException {

        if (data.getSelect().contains("#")) {
            String select = data.getSelect();
            List<String> fuzzyQueryData = Arrays.asList(select.split("#"));
            Intent intent = new Intent(this,
                    SingleSelectActivity.class);
            intent.putExtra("fuzzyQueryData",
                    (Serializable) fuzzyQueryData);
            intent.putExtra("id", data.getId());
            intent.putExtra("isSearch", true);
            intent.putExtra("isSearchFuzzy", true);
            intent.putExtra("placeHolder", data.getPlaceholder());
            startActivityForResult(intent, Global.INTENT_SEND);
        } else if (data.getSelect().startsWith("[")
                && data.getSelect().endsWith("]")) {
            String select = data.getSelect();
            JSONArray selectArray = new JSONArray(select);
            String[] fuzzyQueryData = new String[selectArray
                    .length()];
            for (int i = 0; i < selectArray.length(); i++) {
                fuzzyQueryData[i] = selectArray.optString(i).toString();
            }
            List<String> fuzzyQueryList = Arrays
                    .asList(fuzzyQueryData);
            Intent intent = new Intent(this,
                    FuzzyQueryActivity.class);
            intent.putExtra("fuzzyQueryData",
                    (Serializable) fuzzyQueryList);
            intent.putExtra("isSearch", true);
            intent.putExtra("isSearchFuzzy", true);
            intent.putExtra("id", data.getId());
            intent.putExtra("placeHolder", data.getPlaceholder());
            startActivityForResult(intent, Global.INTENT_SEND);
        }
    }

    /**
     * Handles two kinds of result. Request 2001 shares a follow-up with the chosen people. Any
     * other request is treated as a search or filter choice: its value is stored in filterParams
     * and page 1 is reloaded. A null data intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        if (requestCode == 2001//数据共享
                ) {
            List<HelperVOItem> selectedPeopleData = (List<HelperVOItem>) data.getSerializableExtra("collaborationPeopleData");
            String followId = data.getStringExtra("followId");
            String resourceType = data.getStringExtra("resourceType");
            // Nothing is sent without a follow id and at least one selected person.
            if (TextUtils2.isEmpty(followId) || CollectionUtils.isEmpty(selectedPeopleData)) {
                return;
            }

            loadingDialog.show();
            BaseRequest2 CachedClient = HttpClient.getInstance();
            SuccessCallback success = new SuccessCallback() {
                @Override
                public void success(String data) {
                    loadingDialog.dismiss();
                    if (data == null) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(data);
                        // Code 0 shows the success toast, -999 logs the user out, and any other
                        // code shows the server's desc.
                        if (json.optInt("code") == 0) {
                            ToastUtils.show(MyListActivity.this, "共享成功", R.drawable.ic_toast_succeed);
                        } else if (json.optInt("code") == -999) {
                            ResponseHandler.logout(MyListActivity.this);
                        } else {
                            ToastUtils.show(json.optString("desc"));
                        }
                    } catch (JSONException e) {

                    }
                }

                @Override
                public void success(InputStream responseInputStream, long contentLength) {
                }
            };

            FailureCallback failure = apiStatusMessage -> showError(apiStatusMessage);

            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("follow_id", followId);

            List<String> selectedPeopleIds = new ArrayList<>();
            for (HelperVOItem peopleData : selectedPeopleData) {
                selectedPeopleIds.add(peopleData.getUser_id());
            }

            // user_id is sent as one JSON text built from the selected user ids, in selection
            // order.
            mapParams.put("user_id", JsonUtils.toJson(selectedPeopleIds));

            try {
                // The literal resourceType 房源 selects the house share endpoint; any other type
                // uses the client endpoint.
                if ("房源".equals(resourceType)) {
                    CachedClient.enqueueCached(4098, urlManager10.houseFollowShare(),
                            mapParams, success, failure, this,true);
                } else {
                    CachedClient.enqueueCached(4098, urlManager10.clientFollowShare(),
                            mapParams, success, failure, this,true);
                }


            } catch (NetworkException e) {
                loadingDialog.dismiss();
                ToastUtils.show(getResources().getString(
                        R.string.tip));
                e.printStackTrace();
            }
        }else {
            boolean isSearch = data.getBooleanExtra("isSearch", false);
            boolean isSearchFuzzy = data.getBooleanExtra("isSearchFuzzy", false);
            String text = data.getStringExtra("value");
            String key = data.getStringExtra("id");
            String json = data.getStringExtra("json");
            String name = data.getStringExtra("name");
            String placeHolder = data.getStringExtra("placeHolder");


            // Search results are applied only when both the request code and the result code
            // match. position defaults to 0 when missing; otherwise it has to parse as an int, or
            // parseInt throws NumberFormatException.
            if (isSearch) {
                String positionStr = data.getStringExtra("position");
                int position = 0;
                if (!TextUtils2.isEmpty(positionStr)) {
                    position = Integer.parseInt(positionStr);
                }
                if (requestCode == Global.INTENT_SEND
                        && resultCode == Global.FUZZY_QUERY_RESULT) {

                    if (isSearchFuzzy) {

                        tv_title_select.setText("" + text);

                    } else {
                        if (!TextUtils2.isEmpty(text)) {
                            // A text of just : clears the keyword box. An empty text leaves it
                            // unchanged.
                            if (!text.equals(":")) {
                                keywordViews[position].updateText(text);

                            } else {
                                keywordViews[position].updateText("");
                            }
                        }

                    }
                    // json is stored even when it is null, so a cleared choice replaces the
                    // earlier filter value.
                    filterParams.put(key, json);
                    titleBar.setQueryParams(filterParams);
                    reloadFirstPage();
                }

            } else if (!TextUtils2.isEmpty(key)
                    && widgetMap != null) {

                // Display order: the value text in main_color; else the name in font_text; else
                // the json, rendered only when the widget is a ListWidgetView; else the
                // placeholder in font_text2.
                if (!TextUtils2.isEmpty(text)) {
                    ((TextView) widgetMap.get(key)).setText(text);
                    ((TextView) widgetMap.get(key)).setTextColor(getResources()
                            .getColor(R.color.main_color));
                } else if (!TextUtils2.isEmpty(name)) {
                    ((TextView) widgetMap.get(key)).setText(name);
                    ((TextView) widgetMap.get(key)).setTextColor(getResources()
                            .getColor(R.color.font_text));
                } else if (!TextUtils2.isEmpty(json)) {
                    FormItem item = widgetMap.get(key);
                    if (item instanceof ListWidgetView) {
                        ListWidgetView widgetView = (ListWidgetView) item;
                        widgetView.renderValue(json);
                        widgetView.setTextColor(getResources()
                                .getColor(R.color.font_text));
                    }
                }else {
                    ((TextView) widgetMap.get(key)).setText(placeHolder);
                    ((TextView) widgetMap.get(key)).setTextColor(getResources()
                            .getColor(R.color.font_text2));
                }


                filterParams.put(key, json);
                titleBar.setQueryParams(filterParams);
                reloadFirstPage();
            }
        }
    }

    /**
     * Builds the handler first, binds the views, reads the intent extras, and only then calls
     * requestListData, whose reply drives the rest through the handler. The handler and the bound
     * views exist before any request callback can post to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mylist);


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // moreItem and itemMaps start empty on every message, so a case that does not fill
                // them passes a size of 0.
                List<MessageItem> moreItem = new ArrayList<MessageItem>();
                List<Map<String, Object>> itemMaps = new ArrayList<Map<String, Object>>();
                switch (msg.what) {
                    // Message 5 comes from a null body in sendRequest.
                    case 5:
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        Toast.makeText(
                                MyListActivity.this,
                                MyListActivity.this.getString(R.string.failed_to_get_data),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_ERROR:
                        listView.setVisibility(View.VISIBLE);
                        listView.resetLoading();
                        Toast.makeText(MyListActivity.this,
                                MyListActivity.this.getString(R.string.failed_to_get_data),
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Runs once per layout reply. It sets up the title bar, the optional title
                    // selector, the background color, the search bar and paramNames, then requests
                    // page 1.
                    case MSG_SETUP_VIEWS:
                        listView.setVisibility(View.VISIBLE);
                        titleBar = new NavigationBar(
                                MyListActivity.this, llBack, tvTitle, tvRight,
                                ivRight, navigation,  filterParams,
                                rlTopcontainer, tvLine);
                        titleBar.setHideBar(pageMode);
                        // A navigation widget replaces the plain title with the tappable selector,
                        // which shows the widget's placeholder.
                        if (navigation.getWidgetEntity() != null) {
                            ll_top_title.setVisibility(View.VISIBLE);
                            tvTitle.setVisibility(View.GONE);
                            tv_title_select.setText(navigation.getWidgetEntity().getPlaceholder());
                        }
                        titleBar.updateView();

                        if (navigation != null) {

                            String main_color = navigation.getMain_color();

                            // A color is applied only if it starts with # and is longer than six
                            // characters. For example #1a2b3c (7 characters) is applied, while
                            // #fff is ignored.
                            if (!TextUtils2.isEmpty(main_color)
                                    && main_color.startsWith("#")
                                    && main_color.length() > 6) {
                                llMain.setBackgroundColor(Color
                                        .parseColor(main_color));
                            }
                        }

                        try {
                            if (searchWidgets != null
                                    && searchWidgets.size() > 0) {
                                buildSearchBar();
                            } else {
                                llSearchbar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        paramNames = new ArrayList<String>();

                        // paramNames is filled before the page request below, so that request's
                        // reply is parsed with these names.
                        paramNames = collectEntityParams(listData);
                        try {
                            try {
                                loadingDialog.show();
                                if (listData != null
                                        && !TextUtils2.isEmpty(listData
                                        .getUri_param())) {
                                    applyUriParams(listData.getUri_param());

                                }

                                // A filterJson extra presets one filter under filterId before the
                                // first page request, and shows filterValue on that widget.
                                if (!TextUtils2
                                        .isEmpty(getIntent().getStringExtra("filterJson"))) {
                                    filterParams.put(getIntent().getStringExtra("filterId"), getIntent().getStringExtra("filterJson"));
                                    //查询参数渲染到页面上
                                    if (widgetMap != null) {
                                        ((TextView) widgetMap.get(getIntent().getStringExtra("filterId"))).setText(getIntent().getStringExtra("filterValue"));
                                        ((TextView) widgetMap.get(getIntent().getStringExtra("filterId"))).setTextColor(getResources()
                                                .getColor(R.color.main_color));
                                    }
                                }

                                if (TextUtils2.isEmpty(baseUrl)) {
                                    sendRequest(baseUri + listData.getUri(),
                                            MSG_DATA_LOADED, page);
                                } else {
                                    sendRequest(baseUrl + listData.getUri(),
                                            MSG_DATA_LOADED, page);
                                }

                            } catch (JSONException e) {
                                DialogHelper.showMessage(MyListActivity.this,
                                        e.getMessage());
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            DialogHelper.showMessage(MyListActivity.this,
                                    e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    // Replaces the whole list with the reply for page 1.
                    case MSG_DATA_LOADED:
                        listView.setVisibility(View.VISIBLE);
                        refresh.setRefreshing(false);
                        listView.updateLastUpdateTime();
                        messageItems.clear();
                        String resultString = (String) msg.obj;
                        try {
                            JSONObject resultJson = new JSONObject(
                                    resultString);
                            // A non-zero code leaves itemMaps empty, so the reply counts as zero
                            // rows.
                            if (resultJson.optInt("code") == 0) {

                                itemMaps = EntityJsonParser.parseMaps(
                                        MyListActivity.this, resultString,
                                        paramNames);
                            }
                        } catch (JSONException e) {
                            DialogHelper.showMessage(MyListActivity.this,
                                    e.getMessage());
                            e.printStackTrace();
                            return;
                        }


                        moreItem = buildMessageItems(itemMaps);
                        messageItems.addAll(moreItem);
                        otherEntity = EntityJsonParser.parseListOther(
                                MyListActivity.this, resultString);
                        // If parseListOther returns null, the case stops here, before the adapter
                        // or the no-data view changes.
                        if (otherEntity == null) {
                            return;
                        } else {
                            renderOtherEntity(otherEntity);

                            // With no rows, the no-data panel shows the server's no_data_desc, or
                            // the default text when that is empty.
                            if (messageItems.size() == 0 || messageItems == null) {

                                llNodata.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                if (!TextUtils2.isEmpty(otherEntity.getNo_data_desc())) {
                                    tvNoDataDesc.setText(otherEntity.getNo_data_desc());
                                } else {
                                    tvNoDataDesc.setText(getString(R.string.no_data_desc));
                                }
                                listView.updateLastUpdateTime();
                            } else {
                                listView.updateLastUpdateTime();
                                llNodata.setVisibility(View.GONE);
                                // A new adapter is built over messageItems for every first page.
                                // Load-more appends to that same list and notifies this adapter.
                                adapter = new MyListAdapter(
                                        MyListActivity.this,
                                        messageItems, listData,
                                        baseUri);
                                listView.setAdapter(adapter);
                            }
                        }


                        // A short page resets loading: with pageSize 20 and 7 rows, resetLoading
                        // runs and setResultSize(7) is called. A full page of 20 updates the time
                        // and calls setResultSize(20).
                        if (itemMaps != null) {
                            if (itemMaps.size() < pageSize) {
                                listView.resetLoading();
                                listView.setResultSize(moreItem.size());
                            } else {
                                listView.updateLastUpdateTime();
                                listView.setResultSize(moreItem.size());
                            }
                        }
                        break;
                    // Load-more reply, posted with what 1 from onLoadMore. It parses the rows with
                    // paramNames, appends them and notifies the adapter built for the first page.
                    case 1:
                        listView.setVisibility(View.VISIBLE);
                        String moreString = (String) msg.obj;
                        moreItem = new ArrayList<MessageItem>();
                        itemMaps = EntityJsonParser.parseMaps(
                                MyListActivity.this, moreString, paramNames);
                        moreItem = buildMessageItems(itemMaps);
                        listView.resetLoading();
                        messageItems.addAll(moreItem);
                        listView.setResultSize(moreItem.size());
                        adapter.notifyDataSetChanged();
                        break;
                    // moreItem is the empty list created at the top of handleMessage, so the
                    // result size passed here is 0.
                    case MSG_LOAD_MORE_DONE:
                        listView.resetLoading();
                        listView.setResultSize(moreItem.size());
                        adapter.notifyDataSetChanged();
                        Toast.makeText(MyListActivity.this,
                                getResources().getString(R.string.load_full),
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        // Binds the @InjectView fields; every step below that touches a view relies on this.
        ButterKnife.inject(this);
        loadTokenPrefs();
        savedState = savedInstanceState;
        urlManager10 = new UrlManager(this);
        windowWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        uri = getIntent().getStringExtra("uri");
        // actionUri is the fallback when uri is missing or empty.
        if (uri == null || "".equals(uri)) {
            uri = getIntent().getStringExtra("actionUri");
        }
        uriParam = getIntent().getStringExtra("uri_param");
        pageMode = getIntent().getBooleanExtra("isPage", false);
        if (pageMode) {
            rlTopcontainer.setVisibility(View.GONE);
        }
        initTitleBar("");
        // filterParams and extraParams are created before requestListData, because its reply and
        // the first page request write into them.
        filterParams = new HashMap<String, String>();


        extraParams = new HashMap<String, String>();
        inputActivity = new InputActivity();

        // The refresh listener is set here and again in onResume, and cleared in onStop.
        ActionHandler.setRefreshListener(dataListener);
        requestListData();
        setupRefreshListener();
        tv_title_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    launchSelectActivity(navigation.getWidgetEntity(), tv_title_select);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel removes only the title selector's filter, reloads page 1 and restores the
        // placeholder.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                filterParams.remove(navigation.getWidgetEntity().getId());
                reloadFirstPage();
                tv_title_select.setText(navigation.getWidgetEntity().getPlaceholder());

            }
        });

    }

    /**
     * Used by the failure callback of the share request in onActivityResult.
     */
    private void showError(String error) {
        loadingDialog.dismiss();
        DialogHelper.showMessage(this, error);
    }

    /**
     * Wraps each row map in a MessageItem with its own SlideView view. Null or empty input gives
     * an empty list.
     */
    private List<MessageItem> buildMessageItems(List<Map<String, Object>> itemMaps) {
        List<MessageItem> moreItem = new ArrayList<MessageItem>();
        if (itemMaps != null && itemMaps.size() > 0) {
            for (int i = 0; i < itemMaps.size(); i++) {
                MessageItem messageItem = new MessageItem();
                SlideView slideView = new SlideView(this, hasSwipe);
                messageItem.setItemmap(itemMaps.get(i));
                messageItem.setSlideView(slideView);
                moreItem.add(messageItem);
            }
        }
        return moreItem;
    }

    /**
     * Non-empty uri and uriParam replace the current ones and empty ones keep them; then the whole
     * layout is fetched again from page 1.
     */
    public ActionRefresher dataListener = new ActionRefresher() {
        @Override

        public void refresh(String uri, String uriParam) {
            if (!TextUtils.isEmpty(uri)) {
                MyListActivity.this.uri = uri;
            }
            if (!TextUtils.isEmpty(uriParam)) {
                MyListActivity.this.uriParam = uriParam;
            }
            page = 1;
            requestListData();
        }
    };

    /**
     * These two methods use the popup and action entities held in Global, not state of this
     * activity.
     */
    public void showBottomPopView() {
        showPopup(llBottombar, Global.popEntity);
    }

    public void uploadAvatar() {
        showPhotoPicker(llBottombar, Global.actionEntity);
    }

    /**
     * Reloads page 1 with the current filters and sort, then resets the list footer the same way
     * pull-to-refresh does. Callers are the Calendar and SinglePicker listeners, the title cancel
     * button and onActivityResult. listData must be set, since its uri is read without a null
     * check.
     */
    public void reloadFirstPage() {
        page = 1;
        try {
            page = 1;
            if (listData != null
                    && !TextUtils2.isEmpty(listData
                    .getUri_param())) {
                applyUriParams(listData.getUri_param());
            }

            if (TextUtils2.isEmpty(baseUrl)) {
                sendRequest(baseUri + listData.getUri(),
                        MSG_DATA_LOADED, page);
                listView.reachedEnd = false;
                listView.moreText.setVisibility(View.VISIBLE);
                listView.footerLoadFullText.setVisibility(View.GONE);
                listView.loadingProgress.setVisibility(View.GONE);
            } else {
                sendRequest(baseUrl + listData.getUri(),
                        MSG_DATA_LOADED, page);
                listView.reachedEnd = false;
                listView.moreText.setVisibility(View.VISIBLE);
                listView.footerLoadFullText.setVisibility(View.GONE);
                listView.loadingProgress.setVisibility(View.GONE);
            }

        } catch (UnsupportedEncodingException e) {
            DialogHelper.showMessage(MyListActivity.this,
                    e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            DialogHelper.showMessage(MyListActivity.this,
                    e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Clears the refresh listener while the screen is stopped; onResume sets it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        ActionHandler.clearRefreshListener();
    }

    /**
     * Dismisses a dialog that is still open, so it is not left showing on the destroyed activity's
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Back key: when navigation forbids back, the key is swallowed; when navigation has a
     * back_action, that action runs instead. Both paths return false without calling super, so the
     * back handling in super.onKeyDown is skipped. Other keys, and back before the layout has
     * loaded, go to super.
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
                        new ActionHandler(this,
                                navigation.getBack_action(),
                                llBack, null, filterParams,
                                null).performAction();
                        return false;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters the receiver registered in onResume, so broadcasts are handled only while the
     * screen is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the refresh listener cleared in onStop again, and reloads the token prefs before
        // any request below uses the token.
        ActionHandler.setRefreshListener(dataListener);
        loadTokenPrefs();
        registerRefreshReceiver();

        // Reloads from page 1. The flag is cleared only when no exception occurred; the early
        // returns leave it set.
        if (Global.Back_refresh && Global.Back_Index == 0) {
            page = 1;
            String uri2;
            try {
                if (listData != null
                        && !TextUtils2.isEmpty(listData
                        .getUri_param())) {
                    applyUriParams(listData.getUri_param());
                }
                // Before the first layout reply listData is null, so no request is sent, but the
                // flag is still cleared.
                uri2 = listData != null ? listData.getUri() : null;
                if (!TextUtils2.isEmpty(uri2)) {
                    if (TextUtils2.isEmpty(baseUrl)) {
                        sendRequest(baseUri + uri2, MSG_DATA_LOADED, page);
                    } else {
                        sendRequest(baseUrl + uri2, MSG_DATA_LOADED, page);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                DialogHelper.showMessage(MyListActivity.this,
                        e.getMessage());
                e.printStackTrace();
                return;
            } catch (JSONException e) {
                DialogHelper.showMessage(MyListActivity.this,
                        e.getMessage());
                e.printStackTrace();
                return;
            }
            Global.Back_refresh = false;
        }
    }

    /**
     * Called by the list when more rows are wanted. It increments page and sends it with what code
     * 1, so the reply is appended rather than replacing the list.
     */
    @Override
    public void onLoadMore() {
        page++;
        try {
            if (listData != null
                    && !TextUtils2.isEmpty(listData
                    .getUri_param())) {
                applyUriParams(listData.getUri_param());

            }
            if (TextUtils2.isEmpty(baseUrl)) {
                sendRequest(baseUri + listData.getUri(), 1, page);
            } else {
                sendRequest(baseUrl + listData.getUri(), 1, page);
            }
        } catch (UnsupportedEncodingException e) {
            listView.resetLoading();
            DialogHelper.showMessage(MyListActivity.this,
                    e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            listView.resetLoading();
            DialogHelper.showMessage(MyListActivity.this,
                    e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only pos 2 stores the view as openSlideView; any other value leaves the stored view
     * unchanged. The cast assumes the view passed in is a SlideView.
     */
    @Override
    public void onSlide(View view, int pos) {
        // 上一次打开的滑动项不是当前项时先收起
        if (openSlideView != null && openSlideView != view) {
            openSlideView.shrink();
        }
        if (2 == pos) {
            openSlideView = (SlideView) view;
        }
    }

    /**
     * The last row reported with pos 2. onSlide compares it by reference with the view it
     * receives.
     */
    private SlideView openSlideView;
}
