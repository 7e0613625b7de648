/*
 * Shows a screen of server-defined tabs, a top navigation bar, bottom bars and a slide-out
 * toolbar, all built from one JSON response. onCreate binds the views and reads the intent extras
 * in initViews, then calls loadTabData, which posts the request and forwards a successful body to
 * dataHandler as message 1. The handler parses the body into the shared tabDetailEntity and
 * rebuilds the title bar, the tab pager, the bottom bars and the toolbar from it. Form values
 * chosen on other screens come back through onActivityResult or the "choosehouse" broadcast. They
 * are written into the static inputViews and inputValues maps and passed on to toolbarController.
 * A "refreshAction" broadcast, or the Global back flags checked in onResume, triggers a reload of
 * the same actionUri.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.BottomListBarEntity;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.InputImageEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.NewTabDetailEntity;
import com.dalmevio.mse.entity.TempleEntity;
import com.dalmevio.mse.entity.VersionEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.tabviewpager.TabPageIndicator;
import com.taizou.yfsaas.R;

import app.ui.core.fragment.TabPageFragment;
import app.adapter.FragmentTabAdapter;
import app.form.FormItem;
import app.form.upimage.VideoPlayerController;
import app.form.upimage.UpImageItem;
import app.file.TextUtils2;
import app.util2.EntityJsonParser;
import app.util.ToastUtils;
import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import app.util2.ActionHandler;
import app.util2.UriUtils;
import app.util2.NavigationBar;
import app.detail.BottomBarBuilder;
import app.detail.ToolbarBuilder;
import app.detail.TemplateRenderer;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch listener for the detail container, so any touch there hides the slide-out
 * toolbar.
 */
public class TabDetailActivity extends BaseActivity implements View.OnTouchListener{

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
    @InjectView(R.id.indicator)
    public TabPageIndicator indicator;
    @InjectView(R.id.pager)
    public ViewPager pager;
    @InjectView(R.id.ll_toolbar_container)
    public LinearLayout llToolbarContainer;
    @InjectView(R.id.ll_textcontainer)
    public LinearLayout llTextcontainer;
    @InjectView(R.id.fl_toolbar)
    public FrameLayout flToolbar;
    @InjectView(R.id.iv_menu)
    public ImageView ivMenu;
    @InjectView(R.id.fl_container)
    public FrameLayout flContainer;
    @InjectView(R.id.ll_detail_container)
    public LinearLayout llDetailContainer;
    @InjectView(R.id.ll_bottombar_bar)
    public LinearLayout llBottombarBar;
    @InjectView(R.id.ll_bottombar_list)
    public LinearLayout llBottombarList;
    @InjectView(R.id.tv_line)
    public TextView tvLine;

    /**
     * Rebuilt by buildTabs on each response and handed to the pager adapter; titles and fragments
     * share the same index.
     */
    private ArrayList<String> tabTitles;
    private ArrayList<TabPageFragment> tabFragments;


    /**
     * Not shown on screen. It holds the camera photo path and the upload url and file maps that
     * getAllUrlMap and getAllFileMap return.
     */
    public static InputActivity inputActivity;

    /**
     * Both codes are compared in onActivityResult: 200 as a request code, and 202 as the result
     * code that marks a multi-image pick.
     */
    public final int REQUEST_IMAGE = 200;
    public final int REQUEST_MULTI_IMAGE = 202;
    /**
     * Form items keyed by their field id. onActivityResult and houseReceiver cast an entry to
     * TextView or UpImageItem, depending on what they deliver.
     */
    public static Map<String,FormItem> inputViews;
    /**
     * Raw map from field id to the JSON string chosen for that field. initViews recreates it, and
     * it is passed to toolbarController and to every ActionHandler built here.
     */
    public static Map inputValues;
    /**
     * Player position saved in onPause and sought back to in onResume.
     */
    public static int elapsedTime;

    public static ActionEntity backActionEntity;

    /**
     * Assigned at the end of onCreate. The success callback in loadTabData sends message 1 to it.
     */
    private Handler dataHandler;


    private String logTag = "TabDetailActivity";
    private String uri;
    private String actionUri;
    private NavigationEntity navigation;
    /**
     * Extra request parameters from the intent. loadTabData copies every entry into the request,
     * and an entry keyed "http" also replaces the base URL.
     */
    private Map<String,String> postMap;

    /**
     * Static and recreated in initViews. The handler fills it from each response, and onKeyDown
     * reads its navigation.
     */
    public static NewTabDetailEntity tabDetailEntity;

    public static LinearLayout toolBarLayout;
    public static LinearLayout bottomBarLayout;
    /**
     * Replaced with a new NavigationBar on every parsed response. Form updates push inputValues
     * into it through setQueryParams.
     */
    public static NavigationBar toolbarController;
    /**
     * Starts true; slideInToolbar and slideOutToolbar flip it, and the menu icon checks it to
     * choose which to call.
     */
    private boolean toolbarShown = true;

    public static RelativeLayout topContainer;
    public static RelativeLayout tabDetailLayout;
    /**
     * Paused and its position saved in onPause, then sought back in onResume, so playback resumes
     * where it stopped.
     */
    public static VideoPlayerController countdownTimer;


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branch order matters: a successful single-image request is handled first. The
        // multi-image and picker branches below run only when the result carries data.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            String path;

            // When the result carries a Uri, its file path is used. Otherwise the path stored in
            // inputActivity.photoPath is used.
            if (data != null && data.getData() != null) {
                path = UriUtils.getPath(this, data.getData());

            } else {
                path = inputActivity.photoPath;
            }

            // Wraps the single path as a one-element image list, with type 1, in the same form the
            // multi-image branch uses.
            InputImageEntity entity = new InputImageEntity();
            entity.setType(1);
            entity.setValue(path);
            List<InputImageEntity> images = new ArrayList<InputImageEntity>();
            images.add(entity);
            // Global.UpImageId names the upload field that started the pick. Without it, the image
            // is dropped.
            if (!TextUtils2.isEmpty(Global.UpImageId)) {
                ((UpImageItem)inputViews.get(Global.UpImageId)).setImages(images);
            }
        } else if (data != null) {
            // A multi-image pick returns 202 as its result code rather than RESULT_OK, which is
            // why it reaches this branch. For example, three paths under "selectedimages" become
            // three type-1 entries set on the upload field.
            if (requestCode == REQUEST_IMAGE && resultCode == REQUEST_MULTI_IMAGE) {
                List<String> imagePaths = data.getStringArrayListExtra("selectedimages");
                if (imagePaths != null && imagePaths.size()>0) {
                    List<InputImageEntity> images = new ArrayList<InputImageEntity>();
                    for (int i = 0;i<imagePaths.size();i++) {
                        InputImageEntity entity = new InputImageEntity();
                        entity.setType(1);
                        entity.setValue(imagePaths.get(i));
                        images.add(entity);
                    }
                    if (!TextUtils2.isEmpty(Global.UpImageId)) {
                        ((UpImageItem)inputViews.get(Global.UpImageId)).setImages(images);
                    }
                }
            }else {
                // Any other result with data is treated as a value picker returning the field id,
                // display texts and the chosen JSON.
                String value = data.getStringExtra("value");
                String id = data.getStringExtra("id");
                String json = data.getStringExtra("json");
                String name = data.getStringExtra("name");
                String placeHolder = data.getStringExtra("placeHolder");

                if (!TextUtils2.isEmpty(id) && inputViews != null) {
                    // Display text priority is value in main_color, then name in font_text, then
                    // placeHolder in font_text2. For example, an empty value with name "A" shows
                    // "A" in font_text.
                    if (!TextUtils2.isEmpty(value)) {
                        ((TextView)inputViews.get(id)).setText(value);
                        ((TextView)inputViews.get(id)).setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        if (!TextUtils2.isEmpty(name)) {
                            ((TextView)inputViews.get(id)).setText(name);
                            ((TextView)inputViews.get(id)).setTextColor(getResources().getColor(R.color.font_text));
                        } else {
                            ((TextView)inputViews.get(id)).setText(placeHolder);
                            ((TextView)inputViews.get(id)).setTextColor(getResources().getColor(R.color.font_text2));
                        }

                    }
                    // The JSON is stored even when value and name are empty, and the new map is
                    // passed to the title bar's query params.
                    inputValues.put(id, json);
                    toolbarController.setQueryParams(inputValues);
                }
            }
        }

    }





    /**
     * Inits the views, requests the tab data and prepares the handler that renders the response.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; calling it after content is set
        // throws.
        super.onCreate(savedInstanceState);
        // Requesting to turn the title OFF
       requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_tabdetail);

        // Views must be bound before initViews, which sets visibility and listeners on the
        // injected fields.
        ButterKnife.inject(this);
        tabTitles = new ArrayList<String>();
        tabFragments = new ArrayList<TabPageFragment>();
        initViews();
        // actionUri has been read from the intent by initViews at this point; the same path is
        // reused on every reload.
        loadTabData(actionUri);
        registerHouseReceiver();
        dataHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1, sent by loadTabData's success callback with the response body as
                // obj, is handled.
                if (msg.what == 1) {

                    String json = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(json);
                        // A "code" other than 0, or a missing one, leaves the screen unchanged.
                        // optInt returns 0 when the key is missing.
                        if (object.optInt("code") == 0) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            //tab标题处理
                            JSONArray tabs = jsonObject.getJSONArray("tab");
                            // Titles and per-tab data lists are filled in the same loop, so index
                            // i of each refers to the same tab.
                            List<String> tabTitles = new ArrayList<String>();
                            List<List<DetailDataEntity>> datas = new ArrayList<List<DetailDataEntity>>();
                            for (int i = 0; i < tabs.length(); i++) {
                                tabTitles.add(tabs.getJSONObject(i).getString("title"));
                                //每一个item的数据
                                List<DetailDataEntity> data = EntityJsonParser.parseDetailData(TabDetailActivity.this, tabs.getJSONObject(i));
                                datas.add(data);
                            }
                            tabDetailEntity.setTablist(datas);
                            tabDetailEntity.setTabTitle(tabTitles);


                            // "Navigation" is read as a string and reparsed. When it is absent,
                            // navigation becomes null, which later skips the colour and
                            // back-button rules.
                            if (!TextUtils2.isEmpty(object.optString("Navigation"))) {
                                JSONObject navigationObj = new JSONObject(object.optString("Navigation"));
                                navigation = EntityJsonParser.parseNavigation(TabDetailActivity.this, navigationObj.toString());
                            } else {
                                navigation = null;
                            }
                            tabDetailEntity.setNavigation(navigation);

                            //Version entity
                            if (!TextUtils2.isEmpty(object.optString("version"))) {
                                // optString returns an empty string for a missing key, so
                                // getJSONObject here runs only when "version" is present. A
                                // non-object value throws JSONException and falls into the catch
                                // below.
                                JSONObject versionObj = object.getJSONObject("version");
                                VersionEntity versionEntity = EntityJsonParser.parseVersion(TabDetailActivity.this,versionObj.toString());
                                tabDetailEntity.setVersion(versionEntity);
                            }else {
                                tabDetailEntity.setVersion(null);
                            }

                            //Bottom bars
                            tabDetailEntity.setBottomBar(EntityJsonParser.parseBottomBars(TabDetailActivity.this,json));

                            // Bottom bars and toolbars are parsed from the whole response string,
                            // not from the data object.
                            tabDetailEntity.setToolBar(EntityJsonParser.parseToolBars(TabDetailActivity.this, json));


                            //list data
                            BottomListBarEntity bottomListBarEntity = new BottomListBarEntity();
                            if (object.optString("BottomListBar") != null) {
                                // optJSONObject yields null when the key is missing or not an
                                // object. In that case the entity stays empty rather than null, so
                                // the list bar branch below still runs.
                                JSONObject bottomListObj = object.optJSONObject("BottomListBar");
                                if (bottomListObj != null) {
                                    List<List<TempleEntity>> bottomTemple = new ArrayList<List<TempleEntity>>();
                                    bottomTemple = EntityJsonParser.parseTempleLists(TabDetailActivity.this, bottomListObj);
                                    bottomListBarEntity.setData(bottomListObj.optString("data"));
                                    bottomListBarEntity.setTemples(bottomTemple);
                                }
                            } else {
                                bottomListBarEntity = null;
                            }
                            tabDetailEntity.setBottomListBar(bottomListBarEntity);

                            if (tabDetailEntity != null) {

                                //加载topbar
                                toolbarController = new NavigationBar(TabDetailActivity.this, llBack, tvTitle, tvRight, ivRight,
                                        tabDetailEntity.getNavigation(),
                                        inputValues,topContainer,tvLine);
                                // The title bar is drawn from the parsed navigation and marked as
                                // belonging to a tab screen.
                                toolbarController.updateView();
                                toolbarController.setTab(true);

                                //如果该模块有主体颜色---则取navigation里面的主色调，如无接口规定值，则取默认值
                                if (navigation != null) {

                                    String navBackColor = navigation.getMain_color();
                                    // The colour is applied only when it starts with "#" and has
                                    // more than six characters. For example, "#FF5722" (7
                                    // characters) is applied, while "#FFF" is ignored.
                                    if (!TextUtils2.isEmpty(navBackColor) && navBackColor.startsWith("#")&&navBackColor.length()>6){
                                        tabDetailLayout.setBackgroundColor(Color.parseColor(navBackColor));
                                    }

                                    // 如果限制返回按钮--------则隐藏标题栏的返回按钮
                                    if (navigation.isLimit_back()) {
                                        llBack.setVisibility(View.GONE);
                                    }
                                }

                                // Tabs are built after navigation is set, because each fragment
                                // receives the navigation field.
                                buildTabs(tabDetailEntity);


                                // Cleared before adding, so a reload replaces the old bar instead
                                // of stacking a second one.
                                if (tabDetailEntity.getBottomBar() != null && tabDetailEntity.getBottomBar().size()>0) {
                                    llBottombarBar.setVisibility(View.VISIBLE);
                                    llBottombarBar.removeAllViews();
                                    BottomBarBuilder bottomBarBuilder = new BottomBarBuilder(TabDetailActivity.this,tabDetailEntity.getBottomBar());
                                    llBottombarBar.addView(bottomBarBuilder.build());
                                }else {
                                    llBottombarBar.setVisibility(View.GONE);
                                }

                                // Visible whenever the entity exists, but rows are added only when
                                // "data" is a bracketed JSON array with at least one parsed entry.
                                if (tabDetailEntity.getBottomListBar() != null ) {
                                    llBottombarList.setVisibility(View.VISIBLE);
                                    llBottombarList.removeAllViews();
                                    LinearLayout listContainer = new LinearLayout(TabDetailActivity.this);
                                    listContainer.setOrientation(LinearLayout.VERTICAL);
                                    listContainer.removeAllViews();


                                    String data = tabDetailEntity.getBottomListBar().getData();
                                    List<Map<String, Object>> areaEntityList = new ArrayList<Map<String, Object>>();
                                    if (!TextUtils2.isEmpty(data) && data.startsWith("[") && data.endsWith("]")){

                                        try {
                                            JSONArray areaJsonArray = new JSONArray(data);
                                            List<List<TempleEntity>> tempList = tabDetailEntity
                                                    .getBottomListBar().getTemples();
                                            // The keys named by the templates and the click
                                            // setting decide which fields parseMapList keeps from
                                            // each array element.
                                            List<String> values = EntityJsonParser.collectKeys(tempList,tabDetailEntity.getBottomListBar().getClick());
                                            areaEntityList = EntityJsonParser.parseMapList(TabDetailActivity.this, areaJsonArray,values );
                                            if (areaEntityList != null && areaEntityList.size()>0) {

                                                for (int i = 0; i < areaEntityList.size(); i++) {

                                                    // One renderer per row, each built with that row's
                                                    // map, the shared templates and the screen width.
                                                    TemplateRenderer render = new TemplateRenderer(TabDetailActivity.this,
                                                            areaEntityList.get(i),
                                                            tabDetailEntity.getBottomListBar().getTemples(),screenWidth);
                                                    listContainer.addView(render.buildListView(areaEntityList.get(i), tabDetailEntity.getBottomListBar().getTemples()));
                                                }
                                                // The container is attached once, after all rows are
                                                // built, and only when there was at least one row.
                                                llBottombarList.addView(listContainer);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }else {
                                    llBottombarList.setVisibility(View.GONE);
                                }

                                // Toolbar contents are shown in two containers: one built from
                                // icons and one from text, each using its own ToolbarBuilder over
                                // the same list.
                                if (tabDetailEntity.getToolBar() != null && tabDetailEntity.getToolBar().size()>0) {
                                    toolBarLayout.setVisibility(View.VISIBLE);
                                    llToolbarContainer.removeAllViews();
                                    ToolbarBuilder toolbarBuilder = new ToolbarBuilder(TabDetailActivity.this,tabDetailEntity.getToolBar());
                                    llToolbarContainer.addView(toolbarBuilder.createIconView());

                                    llTextcontainer.removeAllViews();
                                    ToolbarBuilder textToolbarBuilder = new ToolbarBuilder(TabDetailActivity.this,tabDetailEntity.getToolBar());

                                    llTextcontainer.addView(textToolbarBuilder.createTextView());
                                    // The menu icon toggles the slide-out toolbar according to
                                    // toolbarShown.
                                    ivMenu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (toolbarShown) {
                                                slideOutToolbar();
                                            }else {
                                                slideInToolbar();
                                            }
                                        }
                                    });
                                }else {
                                    toolBarLayout.setVisibility(View.GONE);
                                }


                            }
                        }
                    } catch (JSONException e) {
                        // A body that fails to parse is shown to the user as raw text in a message
                        // dialog.
                        DialogHelper.showMessage(TabDetailActivity.this, json);
                        e.printStackTrace();
                    }


                }
            }

        };

    }


    /**
     * Shows the loading dialog, posts the request, and on success hands the body to dataHandler.
     * The dialog is dismissed on success, on failure, and when enqueueing throws.
     */
    private void loadTabData(String url) {
        loadingDialog.show();
        BaseRequest2 client = HttpClient.getInstance();


        SuccessCallback callback = new SuccessCallback() {

            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                // A null body only closes the dialog; neither the handler nor checkVersion runs.
                if (result == null) return;

                // handleResponse decides whether the body goes to the handler. checkVersion runs
                // on every non-null body, whatever that decision.
                if (ResponseHandler.handleResponse(TabDetailActivity.this, result)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    dataHandler.sendMessage(message);
                }
                checkVersion(result);
            }

            @Override
            public void success(InputStream inputStream, long length) {

            }

        };
        FailureCallback failureCallback = new FailureCallback() {

            @Override
            public void fail(String errorResult) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(TabDetailActivity.this, errorResult);

            }

        };
        // postMap entries go in first, so the fixed keys below overwrite any entry with the same
        // name. The "http" entry is also sent as a parameter.
        Map<String, String> params = new HashMap<String, String>();
        String baseUrl = "";
        if (postMap != null) {
            for (String key : postMap.keySet()) {
                params.put(key, postMap.get(key));
                if (key.equals("http")) {
                    baseUrl = postMap.get(key);
                }
            }
        }
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());
        params.put("b_p", "android");
        params.put("udid", urlManager.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(this) + "");
        String requestUrl;
        // For example, a postMap "http" value of "B" and url "U" give "BU"; with no "http" entry
        // the activity's baseUri is used as the prefix.
        if (!TextUtils2.isEmpty(baseUrl)) {
            requestUrl = baseUrl + url;
        } else {
            requestUrl = baseUri + url;
        }


        try {

            client.enqueue(4098, requestUrl,
                    params, callback, failureCallback,this);
            Log.i(logTag, uri);
        }catch (Exception e) {

            // Enqueueing errors are caught here: the dialog is closed and a generic tip toast is
            // shown.
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }


    }


    /**
     * Init the views.
     */
    private void initViews() {

        // Token prefs are loaded before any request, because loadTabData sends token.
        loadTokenPrefs();
        topContainer = (RelativeLayout) findViewById(R.id.rl_topcontainer);
        bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottombar);
        toolBarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        tabDetailLayout = (RelativeLayout) findViewById(R.id.rl_tabdetail);


        // uri is only logged. actionUri is the path that every load and reload requests.
        uri = getIntent().getStringExtra("uri");
        actionUri = getIntent().getStringExtra("actionUri");
        postMap = (Map<String, String>) getIntent().getSerializableExtra("postMap");

        // Recreated per activity. Because the field is static, any earlier instance's entity is
        // replaced.
        tabDetailEntity = new NewTabDetailEntity();

        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvTitle.setText("");

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabDetailActivity.this.finish();
            }
        });
        // Both maps are recreated, so values from an earlier screen are cleared.
        inputValues = new HashMap();
        inputViews = new HashMap<String, FormItem>();
        // Used here only as a holder for photoPath and the upload values and files.
        inputActivity = new InputActivity();
        // Touches on the detail area reach onTouch, which hides the toolbar.
        llDetailContainer.setOnTouchListener(this);
    }


    /**
     * Clears and refills the shared title and fragment lists, then sets a new adapter, so each
     * response fully replaces the previous tabs.
     */
    private void buildTabs(NewTabDetailEntity tabDetailEntity) {
        tabTitles.clear();
        tabFragments.clear();
        // The tab count comes from getTablist. getTabTitle must have at least as many entries,
        // which holds because the handler fills both lists in one loop.
        for (int i = 0; i < tabDetailEntity.getTablist().size(); i++) {

            tabTitles.add(tabDetailEntity.getTabTitle().get(i));

            Fragment fragment = new TabPageFragment();
            Bundle args = new Bundle();
            // Each fragment receives its own tab's data list and the current navigation as
            // serializable arguments.
            args.putSerializable("data", (Serializable) tabDetailEntity.getTablist().get(i));
            args.putSerializable("navigation", navigation);
            fragment.setArguments(args);

            tabFragments.add((TabPageFragment) fragment);


        }

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(),
                tabFragments, tabTitles);
        pager.setAdapter(adapter);

        indicator.setVisibility(View.VISIBLE);
        // Binding the indicator to the pager makes it show the adapter's titles and follow page
        // changes.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //default index
        indicator.setCurrentItem(0);

    }


    /**
     * Guarded by toolbarShown, so repeated calls while the toolbar is visible do nothing.
     */
    private void slideInToolbar() {
        if (!toolbarShown) {
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
            flToolbar.startAnimation(slideIn);
            flToolbar.setVisibility(View.VISIBLE);
            toolbarShown = true;
        }
    }

    /**
     * INVISIBLE keeps the toolbar's layout space, unlike GONE.
     */
    private void slideOutToolbar() {
        if (toolbarShown) {
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
            flToolbar.startAnimation(slideOut);
            flToolbar.setVisibility(View.INVISIBLE);
            toolbarShown = false;
        }
    }





    /**
     * Delegates to the holder created in initViews.
     */
    public Map<String, String> getAllUrlMap() {
        return inputActivity.getAllUrlMap();
    }

    public Map<String, ArrayList<String>> getAllFileMap() {
        return inputActivity.getAllFileMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // houseReceiver is registered in onCreate, so it is unregistered only here, matching the
        // lifecycle.
        if (houseReceiver != null) {
            unregisterReceiver(houseReceiver);
        }

    }

    /**
     * On the back key there are three outcomes. When the navigation limits back, the key is
     * swallowed. When a back action is set, that action runs instead of finishing. Otherwise
     * finishWithAction runs and the event still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NavigationEntity backNavigation = tabDetailEntity.getNavigation();
            // Returning false without calling super stops this activity's default back handling
            // here.
            if (backNavigation != null && backNavigation.isLimit_back()) {
                return false;
            }else {
                if (backNavigation != null && backNavigation.getBack_action()!= null) {

                    new ActionHandler(TabDetailActivity.this, backNavigation.getBack_action(),
                            llBack, null, inputValues, null).performAction();
                    return false;
                }else {
                    finishWithAction();
                }
            }

        }

        // Keys other than back, and the plain back case after finishWithAction, reach the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        //Stop the player
        if (countdownTimer != null) {
            countdownTimer.pausePlayer();
            // Saved in a static field, so the position survives until onResume seeks back to it.
            elapsedTime = countdownTimer.getCurrentTime();
        }
        if (refreshReceiver != null) {
            // Paired with registerRefreshReceiver in onResume, so refresh broadcasts arrive only
            // while the screen is in the foreground.
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRefreshReceiver();
        // A reload happens only when Back_Top is false, Back_refresh is true and Back_Index is 0.
        // The flag is cleared afterwards, so the reload runs once.
        if (!Global.Back_Top){
            if (Global.Back_refresh) {
                if(Global.Back_Index==0){
                    loadTabData(actionUri);
                    Global.Back_refresh=false;
                }
            }
            if (countdownTimer != null) {
                countdownTimer.seekTo(elapsedTime);
            }
        }
    }

    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshAction");
        // Not exported, so only broadcasts from this app reach it.
        registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * A "refreshAction" broadcast reloads the same actionUri and clears Global.Back_refresh, just
     * as the onResume path does.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refreshAction")) {
                loadTabData(actionUri);
                Global.Back_refresh=false;
            }
        }
    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        slideOutToolbar();
        // Returning false leaves the touch unconsumed, so the detail views still receive it.
        return false;
    }



    /**
     * A "choosehouse" broadcast carries a field id, display text and JSON. The text is shown only
     * when that field exists and the text is not empty, but the JSON is stored under the id in all
     * cases.
     */
    public BroadcastReceiver houseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("choosehouse")) {
                String houseText = intent.getStringExtra("value");
                String houseJson = intent.getStringExtra("json");
                String id = intent.getStringExtra("id");
                if (inputViews != null && !TextUtils2.isEmpty(houseText) && inputViews.get(id) != null) {
                    ((TextView)inputViews.get(id)).setText(houseText);
                    ((TextView)inputViews.get(id)).setTextColor(getResources().getColor(R.color.main_color));
                }
                inputValues.put(id,houseJson);
                toolbarController.setQueryParams(inputValues);
            }
        }
    };

    /**
     * Registered once in onCreate and released in onDestroy.
     */
    public void registerHouseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("choosehouse");
        registerReceiver(houseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }




    /**
     * When a back action is set, it runs first with an "end" parameter, then the activity finishes
     * in every case.
     */
    public void finishWithAction() {
        if (backActionEntity != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Integer division by 1000 makes the value whole. For example, a current time of 65432
            // gives "65".
            map.put("end", countdownTimer.getCurrentTime() / 1000 + "");
            new ActionHandler(TabDetailActivity.this, backActionEntity, null, map, inputValues, null).performAction();
        }
        finish();
    }

    /**
     * Shows the popup described by Global.popEntity, anchored to the bottom bar layout.
     */
    public void showBottomPopView() {
        showPopup(bottomBarLayout, Global.popEntity);
    }

    /**
     * Opens the photo picker for Global.actionEntity, anchored to the bottom bar layout.
     */
    public void uploadAvatar() {
        showPhotoPicker(bottomBarLayout, Global.actionEntity);
    }






}
