/*
 * Builds the home desktop screen. onCreate binds the views, measures the screen and starts an
 * asynchronous desktop request; its JSON reply fills a grid of menu items, a search-type popup,
 * the bell and a floating button tied to the sign action. The grid adapter created in loadMenu is
 * state shared with the three count loaders (audit, visit, assist), which do nothing until it
 * exists and otherwise push a server count into it. The popup, tvSelected and the search box share
 * the current search selection (selectParams, selectedAction, paramName), which selectSearchItem
 * sets and the search box hands to the fuzzy query screen. Refreshes come from a "refreshAction"
 * broadcast, EventBus messages, onActivityResult and Global flags checked in onResume.
 */
package com.dalmevio.mse.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.qj.follow.FollowActivity;
import com.dalmevio.mse.activity.qj.brivolio.BrivolioDetailsActivity;
import com.dalmevio.mse.activity.qj.brivolio.BrivolioListActivity;
import com.dalmevio.mse.adapter.DeskTopAdapter;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlConfig;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.DeskMenuEntity;
import com.dalmevio.mse.entity.DeskSearchEntity;
import com.dalmevio.mse.entity.DeskTopEntity;
import com.dalmevio.mse.entity.base.ResultVO;
import com.dalmevio.mse.entity.model.phone.FollowHouseVO;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.FloatView;
import com.dalmevio.mse.view.MyGridView;
import com.dalmevio.mse.view.qj.ExpandAnimationView;
import com.example.eallnetwork.client.base.BaseUrlConfig;
import com.taizou.yfsaas.R;

import com.app.main.adapter.PopupListAdapter;
import app.util2.ActionHandler;
import app.util2.BaseUriUtil;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.ResponseHandler;
import app.util.ToastUtils;
import com.app.main.widget.SearchPopup;
import app.model.EventMessage;
import app.dialog.ActivityRouter;
import com.google.gson.reflect.TypeToken;
import app.net.error.NetworkException;
import app.net.volley.HttpClient;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.file.EventBusUtils;
import app.file.JsonUtils;
import app.file.TextUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskTopActivity extends BaseActivity implements PopupListAdapter.OnItemSelectListener {
    /**
     * Set in initScreenSize to the full display width and the display height minus 120 dp; being
     * public static, it holds the last value computed by any instance.
     */
    public static Point screenSize;//屏幕尺寸
    private static final String TAG = "DeskTopActivity";
    @InjectView(R.id.gv_desktop)
    public MyGridView gvDesktop;
    @InjectView(R.id.tv_selected)
    public TextView tvSelected;
    @InjectView(R.id.rl_search)
    public RelativeLayout rlSearch;
    @InjectView(R.id.float_view)
    public FloatView floatView;
    @InjectView(R.id.bell)
    public ImageView bell;
    @InjectView(R.id.icon_red_circle)
    public ImageView icon_red_circle;
    @InjectView(R.id.eavBrivolio)
    public ExpandAnimationView eavBrivolio;

    /**
     * Stays null until a desktop reply with code 0 reaches loadMenu; every count loader checks it
     * and returns early while it is null.
     */
    private DeskTopAdapter deskTopAdapter;
    /**
     * Last parsed desktop reply; the float click handler reads its sign action and copes with it
     * still being null.
     */
    private DeskTopEntity deskTopEntity;
    private SearchPopup searchPopup;
    /**
     * searchList, searchTypes and searchActions are filled in the same loop, so one index refers
     * to the same search entry in all three; selectSearchItem depends on that.
     */
    private List<DeskSearchEntity> searchList;
    private List<String> searchTypes;
    public List<ActionEntity> searchActions;
    private List<String> selectParams;
    /**
     * Full display width in pixels, converted to dp in loadDesktop and sent as the screen_width
     * parameter.
     */
    private int screenWidth4;
    private String paramName;
    public ActionEntity selectedAction;
    /**
     * Registered in onCreate and unregistered in onDestroy; only the "refreshAction" action
     * reloads the desktop and clears Global.Back_refresh, and other actions are ignored.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("refreshAction".equals(action)) {// 刷新页面
                refreshAll();
                Global.Back_refresh = false;
            }
        }
    };

    /**
     * Asks the server whether a follow-up is pending and, if the reply names one, opens
     * FollowActivity straight away for that house or client.
     */
    private void loadFollowCheck() {
        HashMap<String, String> urlParams = URLParams.getURLParams();
        HttpClient httpClient = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {
            @Override
            public void success(String response) {
                // The reply is parsed into ResultVO<FollowHouseVO>; a null result or an empty type
                // leaves the screen unchanged.
                ResultVO<FollowHouseVO> resultVO = JsonUtils.fromJson(response, new TypeToken<ResultVO<FollowHouseVO>>() {
                });
                FollowHouseVO result = resultVO.getResult();
                if (result != null && !TextUtils2.isEmpty(result.getType())) {
                    // The fixed literal type uses the house id; any other non-empty type uses the
                    // client id, and an empty id in either branch opens nothing.
                    if (result.getType().equals("房源")) {
                        if (!TextUtils2.isEmpty(result.getHouseId())) {
                            FollowActivity.Companion.start(DeskTopActivity.this, result.getHouseId(), result.getType(), null, false, 1, null, true);
                        }
                    } else {
                        if (!TextUtils2.isEmpty(result.getClientId())) {

                            FollowActivity.Companion.start(DeskTopActivity.this, result.getClientId(), result.getType(), null, false, 1, null, true);
                        }
                    }
                }
            }

            @Override
            public void success(InputStream response, long totalSize) {

            }
        };
        FailureCallback failure = new FailureCallback() {
            @Override
            public void fail(String error) {
                // Failures only print the error; the desktop itself does not react.
                System.out.println(error);
            }
        };
        try {
            httpClient.enqueue(4098, UrlManager.checkFollow(), urlParams, success, failure, this);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
    }

    private void showSearchPopup() {
        // searchPopup exists only once initSearch has found at least one search entry, so taps
        // before that, or with no entries, do nothing; the popup is sized to the width of
        // tvSelected.
        if (tvSelected != null && searchPopup != null) {
            searchPopup.setWidth(tvSelected.getWidth());
            searchPopup.showAsDropDown(tvSelected);
        }
    }

    /**
     * Fetches the list of pending eavBrivolio items and sets both the visibility and the click
     * target of eavBrivolio from it; onCreate and every onResume call it.
     */
    private void loadBrivolioCount() {
        HttpClient httpClient = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {
            @Override
            public void success(String response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("statusCode");
                    int status = 1000;

                    // Only statusCode 1000 is acted on; other codes and unparsable bodies leave
                    // eavBrivolio as it was.
                    if (code == status) {
                        JSONArray result = jsonObject.optJSONArray("result");
                        int length = result.length();
                        // An empty result array hides the view and leaves its previous click
                        // listener in place.
                        if (length == 0) {
                            eavBrivolio.setVisibility(View.GONE);
                            return;
                        }
                        eavBrivolio.setVisibility(View.VISIBLE);
                        // The listener keeps this reply's array and length, and each new reply
                        // replaces it. For example, a result of [42] opens the details screen with
                        // brivolioId 42, while [42, 43] opens the list screen.
                        eavBrivolio.setOnClickListener(v -> {
                            if (length == 1) {
                                try {
                                    int id = result.getInt(0);
                                    ActivityRouter.getInstance().startActivity(BrivolioDetailsActivity.class, new Intent().putExtra("brivolioId", id));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ActivityRouter.getInstance().startActivity(BrivolioListActivity.class);
                            }
                        });

                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void success(InputStream response, long totalSize) {

            }
        };
        FailureCallback failure = new FailureCallback() {
            @Override
            public void fail(String error) {
            }
        };
        String url = UrlConfig.Companion.getUrl() + "V1/attendance/countProcessing";
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            // The token comes from the "token" preferences file; a missing value is sent as an
            // empty string rather than skipping the request.
            paramsMap.put("token", getSharedPreferences("token", MODE_PRIVATE).getString("token", ""));
            httpClient.enqueue(4098, url, paramsMap, success, failure, this);
        } catch (NetworkException e) {
        }
    }

    // 调出悬浮框
    private void showFloatView() {
        floatView.setVisibility(View.VISIBLE);
    }

    // 隐藏悬浮框
    private void hideFloatView() {
        floatView.setVisibility(View.GONE);
    }

    //加载审批条
    private void loadAuditSize() {
        // Loads the count of pending approvals into the grid adapter; it returns at once before
        // the first desktop load has created the adapter.
        if (deskTopAdapter == null) {
            return;
        }
        HttpClient httpClient = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {
            @Override
            public void success(String response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("statusCode");
                    if (code == 1000) {
                        int count = jsonObject.optInt("result");
                        deskTopAdapter.setApprovalCount(count);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void success(InputStream response, long totalSize) {

            }
        };
        FailureCallback failure = new FailureCallback() {
            @Override
            public void fail(String error) {
            }
        };
        // prefs is inherited; the user id is appended to the path, so an empty "fromId" yields a
        // URL that ends with "app/auditSize/".
        String userId = prefs.getString("fromId", "");

        String url = BaseUrlConfig.Companion.getUrl() + "app/auditSize/" + userId;
        try {
            // No parameter map is passed because the user id is already in the path.
            httpClient.enqueue(4097, url, null, success, failure, this);
        } catch (NetworkException e) {
        }
    }

    /**
     * Loads the customer assist count into the adapter; like the other loaders, it is a no-op
     * while deskTopAdapter is null.
     */
    private void loadAssistCount() {
        if (deskTopAdapter == null) {
            return;
        }
        HttpClient httpClient = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {
            @Override
            public void success(String response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("statusCode");
                    int status = 1000;
                    if (code == status) {
                        // "result" holds a JSON object, or its text, that is parsed again; missing
                        // keys count as 0, so {"remind_price":3,"offer_price":2} sets the customer
                        // count to 5.
                        String result = jsonObject.optString("result");
                        JSONObject jsonResult = new JSONObject(result);
                        int remind_price = jsonResult.optInt("remind_price");
                        int offer_price = jsonResult.optInt("offer_price");
                        deskTopAdapter.setCustomerCount(remind_price + offer_price);
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void success(InputStream response, long totalSize) {

            }
        };
        FailureCallback failure = new FailureCallback() {
            @Override
            public void fail(String error) {
            }
        };
        String url = UrlConfig.Companion.getUrl() + "V1/client/assistCount";
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", getSharedPreferences("token", MODE_PRIVATE).getString("token", ""));
            httpClient.enqueue(4098, url, paramsMap, success, failure, this);
        } catch (NetworkException e) {
        }
    }


    /**
     * 加载桌面
     */
    private void loadDesktop() {
        // The dialog is shown before the token check, so every exit path below (empty token,
        // NetworkException, reply or failure) has to dismiss it.
        loadingDialog.show();
        final UrlManager urlManager = new UrlManager(this);
        final BaseRequest2 httpClient = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {
            @Override
            public void success(String desktopString) {
                // The dialog is dismissed first, so it also closes for a null body.
                loadingDialog.dismiss();
                if (desktopString == null) {
                    return;
                }
                if (ResponseHandler.handleResponse(DeskTopActivity.this, desktopString)) {
                    try {
                        JSONObject allobject = new JSONObject(desktopString);
                        int code = allobject.optInt("code");
                        // Only code 0 builds the desktop. checkVersion below still runs for other
                        // codes and for responses ResponseHandler rejects, but not after a JSON
                        // parse error.
                        if (code == 0) {

                            // Parsing replaces deskTopEntity only for code 0; for other codes the
                            // previous entity and grid stay in place.
                            deskTopEntity = EntityJsonParser.parseDeskTop(DeskTopActivity.this, desktopString);
                            if (deskTopEntity.isShowbell()) {

                                bell.setVisibility(View.VISIBLE);
                            } else {
                                bell.setVisibility(View.GONE);
                            }

                            // A non-null ad action is performed at once on every successful load,
                            // including each refreshAll.
                            if (deskTopEntity.getAd_action() != null) {//弹出广告；
                                ActionHandler actionHandler = new ActionHandler(
                                        DeskTopActivity.this, deskTopEntity.getAd_action(), null, null, null, null);
                                actionHandler.performAction();
                            }
                            //这个地方存储到本地;IM列表
                            if (deskTopEntity.getIm() != null && deskTopEntity.getIm().size() > 0) {
                                SharedPreferences sharePrefs_im = getSharedPreferences("im", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor_im = sharePrefs_im.edit();
                                try {
                                    editor_im.putString("imArray", BaseUriUtil.serializeList(deskTopEntity.getIm()));
                                    editor_im.commit();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                            // loadMenu runs before initSearch, so the grid and its count requests
                            // start even when the search section is absent.
                            loadMenu(deskTopEntity.getMenu());
                            initSearch();
                            if (deskTopEntity.getSign_action() != null) {
                                // The float view is only ever made visible here, and only when the
                                // reply carries a sign action.
                                showFloatView();
                            }
                        }
                    } catch (JSONException e) {
                        // The raw body is shown to the user, and the return skips checkVersion for
                        // bodies that are not valid JSON.
                        DialogHelper.showMessage(DeskTopActivity.this, desktopString);
                        e.printStackTrace();
                        return;
                    }
                }

                checkVersion(desktopString);
            }

            @Override
            public void success(InputStream response, long totalSize) {

            }
        };
        FailureCallback failure = new FailureCallback() {
            @Override
            public void fail(String error) {
                // Network failure closes the dialog and shows the error text; nothing else on the
                // screen changes.
                loadingDialog.dismiss();
                DialogHelper.showMessage(DeskTopActivity.this, error);
            }
        };
        HashMap<String, String> requestUrlParams = URLParams.getURLParams();
        // The width is sent in dp via pxToDp, and the same value appears in the log line after the
        // request is queued.
        requestUrlParams.put("screen_width", "" + DimensionKt.pxToDp(this, screenWidth4));//屏幕宽度；
        try {
            // Without a token no request is made; the dialog is closed and the desktop stays
            // empty.
            if (TextUtils2.isEmpty(token)) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }
            httpClient.enqueue(4098, urlManager.getDeskTop(), requestUrlParams, success, failure, this);
            Log.i(TAG, urlManager.getDeskTop() + "&screen_width=" + DimensionKt.pxToDp(this, screenWidth4));
        } catch (NetworkException e) {
            // A NetworkException while queueing closes the dialog and shows the R.string.tip
            // toast.
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }

    }

    /**
     * Width is the raw display width; height removes 120 dp for fixed chrome. If dpToPx returns
     * 360 px for 120 dp, a 1080x1920 display gives (1080, 1560).
     */
    private Point computeScreenSize(Activity ctx) {
        int width = ctx.getWindowManager().getDefaultDisplay().getWidth();
        int height = ctx.getWindowManager().getDefaultDisplay().getHeight() - DimensionKt.dpToPx(ctx, 120.0F);
        return new Point(width, height);
    }

    /**
     * "client#house" becomes [client, house]; text that TextUtils2 reports as empty gives an empty
     * ArrayList. The non-empty case returns a fixed-size Arrays.asList view, so callers must not
     * add to it.
     */
    private List<String> splitSelectParams(String params) {
        List<String> result = new ArrayList<String>();
        if (!TextUtils2.isEmpty(params)) {
            result = Arrays.asList(params.split("#"));
        }
        return result;
    }


    /**
     * 布局gridview
     */
    private void loadMenu(List<DeskMenuEntity> menuList) {
        // Each load builds a fresh adapter, dropping earlier counts, so the three loaders are
        // called right after to refill them.
        deskTopAdapter = new DeskTopAdapter(this, menuList);
        gvDesktop.setAdapter(deskTopAdapter);
        loadAuditSize();
        loadVisitCount();
        loadAssistCount();
    }

    /**
     * 搜索初始化
     */
    private void initSearch() {
        // Rebuilt on every desktop load; the old popup stays in searchPopup when the new reply has
        // no search entries.
        searchTypes = new ArrayList<>();
        selectParams = new ArrayList<>();
        searchActions = new ArrayList<>();
        searchList = deskTopEntity.getSearch();
        selectedAction = new ActionEntity();
        if (searchList != null && searchList.size() > 0) {
            for (int i = 0; i < searchList.size(); i++) {
                searchTypes.add(searchList.get(i).getType());
                selectParams = splitSelectParams(searchList.get(i).getSelect());
                searchActions.add(searchList.get(i).getAction());
            }
            // Selecting index 0 writes the first type into tvSelected and sets its params, action
            // and param name as the current selection.
            selectSearchItem(0);
            selectParams = splitSelectParams(searchList.get(0).getSelect());
            selectedAction = searchActions.get(0);
            paramName = searchList.get(0).getParam_name();

            // The popup starts on item 0 and reports taps to onItemSelected, which routes them
            // back through selectSearchItem.
            searchPopup = new SearchPopup(this);
            searchPopup.setItems(searchTypes, 0);
            searchPopup.setOnItemSelectListener(this);
        }
    }

    /**
     * 按给定的位置选中搜索 item
     */
    private void selectSearchItem(int position) {
        // Indexes outside searchTypes are ignored, so a stale popup index cannot throw.
        if (position < 0 || position >= searchTypes.size()) {
            return;
        }
        String selectItem = searchTypes.get(position);
        tvSelected.setText(selectItem);
        selectParams = splitSelectParams(searchList.get(position).getSelect());
        selectedAction = searchActions.get(position);
        paramName = searchList.get(position).getParam_name();
    }

    private void initScreenSize() {
        screenSize = computeScreenSize(this);
        screenWidth4 = getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * The receiver listens only for the "refreshAction" action.
     */
    public void registerRefreshReceiver() {//刷新页面;
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshAction");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onItemSelected(int index) {
        selectSearchItem(index);
    }


    /**
     * loadVisitCount here uses the adapter that already exists; loadDesktop's reply later builds a
     * new adapter and reloads every count.
     */
    public void refreshAll() {
        loadDesktop();
        loadVisitCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5555 refreshes the approval count; other results pass straight to the
        // superclass.
        if (requestCode == 5555) {
            loadAuditSize();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        setContentView(R.layout.activity_desktop);
        // Injection must follow setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);
        // Runs before loadDesktop, which returns without a request when the inherited token is
        // empty.
        loadTokenPrefs();
        registerRefreshReceiver();
        initScreenSize();
        loadDesktop();
        tvSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPopup();
            }
        });

        bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeskTopActivity.this, DetailActivity.class);
                // DetailActivity gets empty uri and actionUri and a map of one fixed "http"
                // endpoint under "postMap".
                intent.putExtra("uri", "");
                HashMap<String, String> map = new HashMap<>();
                map.put("http", "https://api.vendor.example/api/appAd");
                intent.putExtra("postMap", map);
                intent.putExtra("actionUri", "");
                // Opening the bell screen hides the red dot until the next layout or change makes
                // it visible.
                icon_red_circle.setVisibility(View.GONE);
                startActivity(intent);
            }
        });
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //客户端 传进去 模糊搜索数据 的 类型；client house
                Intent intent = new Intent(DeskTopActivity.this, FuzzyQueryActivity.class);
                // The selection comes either from Arrays.asList or from ArrayList, and both are
                // Serializable, which lets the cast feed putExtra.
                intent.putExtra("fuzzyQueryData", (Serializable) selectParams);
                intent.putExtra("flag", true);
                intent.putExtra("action", selectedAction);
                intent.putExtra("param_name", paramName);
                startActivity(intent);
            }
        });

        floatView.setListener(new FloatView.FloatClickListener() {
            @Override
            public void onFloatClick() {
                // The dialog stays open when a sign action runs; it is dismissed here only when
                // there is no entity or no sign action.
                loadingDialog.show();
                if (deskTopEntity != null) {
                    if (deskTopEntity.getSign_action() != null) {
                        ActionHandler actionHandler = new ActionHandler(
                                DeskTopActivity.this, deskTopEntity.getSign_action(), null, null, null, null);
                        actionHandler.performAction();
                    } else {
                        loadingDialog.dismiss();
                    }

                } else {
                    loadingDialog.dismiss();
                }
            }
        });

        // The eavBrivolio count and the follow check start once at creation, independently of the
        // desktop reply.
        loadBrivolioCount();
        loadFollowCheck();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is cancelled and the receiver and EventBus are released so none of them
        // calls back into a destroyed activity.
        eavBrivolio.cancelAnimation();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        //注销
        EventBusUtils.unregister(this);
    }

    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press always shows the hint because lastBackPressTime starts at 0; a press
            // at t=10000 ms records that time, and a second at 11500 ms (1500 ≤ 2000) finishes the
            // activity.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage message) {
        // Code 1 reloads the visit count, code 2 the assist count; other codes are ignored.
        if (message.getCode() == 1) {
            loadVisitCount();
        } else if (message.getCode() == 2) {
            loadAssistCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        finishing = true;
        // Each Global flag triggers a full refresh and is cleared; if both are set, refreshAll
        // runs twice.
        if (Global.ISREFRESHDESK) {
            refreshAll();
            Global.ISREFRESHDESK = false;
        }
        if (Global.Back_Top) {
            refreshAll();
            Global.Back_Top = false;
        }
        // These run on every resume; before the first desktop reply the adapter is still null, so
        // only loadBrivolioCount does any work.
        loadVisitCount();
        loadAssistCount();
        loadBrivolioCount();
    }

    /**
     * Loads the visit count into the adapter as the house count; only statusCode 1000 updates it,
     * and a missing result becomes 0.
     */
    public void loadVisitCount() {
        if (deskTopAdapter == null) {
            return;
        }
        final HttpClient httpClient = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {
            @Override
            public void success(String response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("statusCode");
                    int status = 1000;
                    if (code == status) {
                        int count = jsonObject.optInt("result");
                        deskTopAdapter.setHouseCount(count);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void success(InputStream response, long totalSize) {

            }
        };
        FailureCallback failure = new FailureCallback() {
            @Override
            public void fail(String error) {
            }
        };
        String url = UrlConfig.Companion.getUrl() + "V1/client/visitCount";
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", getSharedPreferences("token", MODE_PRIVATE).getString("token", ""));
            httpClient.enqueue(4098, url, paramsMap, success, failure, this);
        } catch (NetworkException e) {
        }
    }


}
