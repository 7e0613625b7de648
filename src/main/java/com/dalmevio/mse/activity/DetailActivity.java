/*
 * Shows a server-described detail page. loadData sends the launch and form parameters, a response
 * that passes ResponseHandler goes to MessageHandler on the main thread, and renderDetail builds
 * the navigation bar, main content, top bars, bottom bars, bottom list and side toolbar from the
 * parsed DetailEntity. Pull-to-refresh, the ActionRefresher callback, the refreshAction broadcast,
 * some activity results and onResume flags all run loadData again, so each render clears the
 * containers it fills. A set of shared flags keeps the sticky TabLayout and the scroll position in
 * step without each one re-triggering the other. Picker and page results write values into form
 * views in viewsById and into postParams.
 */
package com.dalmevio.mse.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.qj.follow.FollowActivity;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.DetailEntity;
import com.dalmevio.mse.entity.DetailTabHead;
import com.dalmevio.mse.entity.InputImageEntity;
import com.dalmevio.mse.entity.TempleEntity;
import com.dalmevio.mse.entity.dto.CallPhone;
import com.dalmevio.mse.entity.vo.FollowVO;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.ScrollChangedScrollView;
import com.dalmevio.mse.view.Single_NetImageView;
import com.google.android.material.tabs.TabLayout;
import com.taizou.yfsaas.R;

import app.model.EventMessage;
import app.main.core.ActionRefresher;
import app.detail.BottomBarBuilder;
import app.detail.DetailViewBuilder;
import app.detail.TemplateRenderer;
import app.detail.ToolbarBuilder;
import app.form.upimage.UpImageItem;
import app.form.upimage.VideoPlayerController;
import app.form.FormItem;
import app.form.widget.AudioPlayerView;
import app.callphone.adapter.PhoneCallDialogs;
import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.UriUtils;
import app.net.volley.HttpClient;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;

import kotlin.Unit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the touch listener of the content, the right text and the bottom bar, so any touch
 * there slides the side toolbar away.
 */
public class DetailActivity extends BaseActivity implements View.OnTouchListener {
    @InjectView(R.id.iv_right)
    public ImageView ivRight;
    @InjectView(R.id.ll_toolbar_container)
    public LinearLayout llToolbarContainer;
    @InjectView(R.id.iv_menu)
    public ImageView ivMenu;
    @InjectView(R.id.ll_textcontainer)
    public LinearLayout llTextcontainer;
    @InjectView(R.id.fl_toolbar)
    public FrameLayout flToolbar;
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;
    @InjectView(R.id.fll_right)
    public LinearLayout fll_right;
    @InjectView(R.id.fl_container)
    public FrameLayout flContainer;
    @InjectView(R.id.ll_bottombar_bar)
    public LinearLayout llBottombarBar;
    @InjectView(R.id.ll_bottombar_list)
    public LinearLayout llBottombarList;
    @InjectView(R.id.rl_detail)
    public RelativeLayout rlDetail;
    public RelativeLayout rlTopContainer;
    private FrameLayout flTitle;
    private String TAG = "DetailActivity";
    /**
     * Replaced by MessageHandler on every response that reaches it, and read by renderDetail,
     * onKeyDown and ResultCallback; null until the first response parses.
     */
    public DetailEntity detailEntity;
    /**
     * From the isPage extra; when true the top title container is hidden and the navigation bar is
     * told to hide its bar.
     */
    private boolean isPage;
    /**
     * JSON object text whose keys are copied into each request; dataCallback replaces it only with
     * a non-empty value.
     */
    private String uriParam;
    /**
     * Path appended to httpUrl or baseUri to form the request URL.
     */
    private String actionUri;
    public LinearLayout llBottomBar;
    public LinearLayout llToolBar;
    @InjectView(R.id.tv_line)
    public TextView tvLine;
    @InjectView(R.id.scrcoll_detail)
    public ScrollChangedScrollView scrcollDetail;
    @InjectView(R.id.refresh_detail)
    public SwipeRefreshLayout refreshDetail;
    /**
     * Audio player reported by DetailViewBuilder during rendering; null when the page has none,
     * and each lifecycle use checks for that.
     */
    private AudioPlayerView detailController;

    @InjectView(R.id.detail_tab_layout)
    public TabLayout detail_tab_layout;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.ll_custom_back)
    public ImageView llCustomCack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.ll_detail_container)
    public LinearLayout llDetailContainer;
    /**
     * Created anew on each render; activity results and the choose receiver push postParams into
     * it, so they rely on a render having happened.
     */
    private NavigationBar navigationHelper;
    private Handler dataHandler;
    @InjectView(R.id.topDetailBar)
    public LinearLayout topDetailBar;
    /**
     * Form values keyed by view id, filled from pickers and other pages. The same map instance is
     * handed to the navigation bar, every DetailViewBuilder and ActionHandler, so it must be
     * mutated in place and never reassigned after initViews.
     */
    private Map postParams;
    /**
     * client_id from the last code-24 event, passed to FollowActivity when the next call event
     * arrives.
     */
    private String clientId;
    /**
     * 底部面板是否可见
     */
    private boolean isToolbarVisible = true;
    public LinearLayout llTopBar;
    /**
     * Player position in milliseconds saved in onPause and sought back to in onResume.
     */
    private int currentTime = 0;
    /**
     * Static, so shared by every DetailActivity instance; finishWithAction runs it before
     * finishing.
     */
    public static ActionEntity exitAction;
    /**
     * Static player controller: onPause pauses it and saves its time, onResume seeks back,
     * onKeyDown can switch it to portrait and finishWithAction reads its time.
     */
    public static VideoPlayerController durationTimer;
    /**
     * When false, the back key switches the player to portrait and is consumed instead of leaving
     * the page.
     */
    public static boolean useBackPressExit = true;

    /**
     * Parameters passed by the launching page under postMap; each entry goes into every request,
     * and an entry keyed http also sets httpUrl.
     */
    private Map<String, String> postMap;


    private final int REQUEST_IMAGE_PICK = 200;
    public List<DetailDataEntity> dataEntities;
    public static int REQUEST_CODE_CAMERA = 201;
    /**
     * Compared with resultCode, not requestCode, in onActivityResult: a multi-image pick reports
     * this value as its result.
     */
    private final int REQUEST_IMAGE_MULTI = 202;


    /**
     * Form views by id, filled by the DetailViewBuilders and read by activity results and the
     * choose receiver, which cast an entry to TextView, UpImageItem or Single_NetImageView
     * depending on the request.
     */
    private Map<String, FormItem> viewsById;
    /**
     * Created with new rather than started; used here only for its photoPath and its file and URL
     * maps.
     */
    private InputActivity inputActivity;
    /**
     * 是否在刷新中。
     */
    private boolean isRefreshing = false;

    public static WebView jsWebView;
    private String[] imagesUri;
    private int unusedCode;
    /**
     * Builder from the latest render; the scroll and tab listeners ask it for each tab's location
     * view.
     */
    private DetailViewBuilder detailBuilder;
    /**
     * Empty unless postMap has an http entry; once set it stays for later loads of this page.
     */
    private String httpUrl = "";
    /**
     * The bottom detail layout added to llBottomBar by the last render, kept so the next render
     * can remove it before adding a new one.
     */
    private LinearLayout bottomDetailLayout;

    /**
     * 标签改变标记
     */
    public boolean isTabClickScrolling = false;
    /**
     * 当前标签下标
     */
    public int currentTabIndex = 0;
    /**
     * 标签联动改变标记
     */
    private boolean isTabIndexChanging = false;
    /**
     * Tab head from the last bind; its height in dp, converted to px, is the offset used in every
     * tab scroll position.
     */
    private DetailTabHead tabHead;
    /**
     * Marks a tab selection made by code, so onTabSelected consumes the flag and does not scroll
     * the page.
     */
    public boolean isProgrammaticTabSelect = false;
    /**
     * Makes the next scrollToTab call from the builder return without acting; set when tab 0 is
     * selected by code.
     */
    public boolean isScrollSyncSkipped = false;
    /**
     * 获取数据的回调接口，由ActionHandler中调用。
     */
    public ActionRefresher dataCallback = new ActionRefresher() {

        // An empty argument keeps the previous actionUri or uriParam, so a refresh with no
        // arguments reloads the same page.
        @Override
        public void refresh(String actionUri, String uriParam) {

            if (!TextUtils.isEmpty(actionUri)) {
                DetailActivity.this.actionUri = actionUri;
            }
            if (!TextUtils.isEmpty(uriParam)) {
                DetailActivity.this.uriParam = uriParam;
            }
            loadData();
        }
    };

    /**
     * Lets MessageHandler clear isRefreshing once a response is handled, so the next non-swipe
     * load shows the loading dialog again.
     */
    public static void setRefreshFlag(DetailActivity activity, boolean refreshing) {
        activity.isRefreshing = refreshing;
    }

    /**
     * Lets MessageHandler and RefreshRunnable reach the private renderDetail. Call it on the main
     * thread, and only after detailEntity has been set.
     */
    public static void callRenderDetail(DetailActivity activity, Bundle savedInstanceState) {
        activity.renderDetail(savedInstanceState);
    }

    /**
     * 初始化刷新的回调
     */
    private void initRefresh() {
        // A swipe sets isRefreshing, so loadData skips the loading dialog and the swipe indicator
        // shows progress instead.
        refreshDetail.setOnRefreshListener(() -> {
            isRefreshing = true;
            loadData();
        });
    }

    /**
     * Uses the injected fields, so it must run after ButterKnife.inject.
     */
    private void initViews() {
        loadTokenPrefs();
        rlTopContainer = findViewById(R.id.rl_topcontainer);
        llBottomBar = findViewById(R.id.ll_bottombar);
        llToolBar = findViewById(R.id.ll_toolbar);
        llTopBar = findViewById(R.id.ll_topbar);
        flTitle = findViewById(R.id.fl_title);
        llDetailContainer.setOnTouchListener(this);
        tvRight.setOnTouchListener(this);
        llBottomBar.setOnTouchListener(this);
        // Launch extras read here: uri_param, actionUri, isPage and, below, postMap.
        uriParam = getIntent().getStringExtra("uri_param");
        actionUri = getIntent().getStringExtra("actionUri");
        isPage = getIntent().getBooleanExtra("isPage", false);
        if (isPage) {
            rlTopContainer.setVisibility(View.GONE);
        }
        llCustomCack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Unchecked cast; a missing extra leaves postMap null, which loadData checks.
        postMap = (Map<String, String>) this.getIntent()
                .getSerializableExtra("postMap");

        postParams = new HashMap();
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvTitle.setText("");
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewsById = new HashMap<String, FormItem>();
        inputActivity = new InputActivity();
        // Installed again in onResume and cleared in onStop, so refreshes requested through
        // ActionHandler reach only the page that is showing.
        ActionHandler.setRefreshListener(dataCallback);

        scrcollDetail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // While isTabClickScrolling is set, the scroll comes from a tab click or
                // scrollToTab; the flag is cleared at the end and the tabs are left alone.
                if (view != null && !isTabClickScrolling) {
                    isScrollSyncSkipped = false;
                    isProgrammaticTabSelect = false;
                    // 第一个标签的位置视图
                    View tagTobbView = detailBuilder.getTabLocationView(0);
                    if (tagTobbView == null) {
                        return;
                    }
                    // Example: the first section's top is 900 px and the tab head is 44 dp; if
                    // dpToPx gives 132, top is 768. At scrollY 768 or less, the first tab is
                    // selected by code and the tab bar hides.
                    int top = tagTobbView.getTop() - DimensionKt.dpToPx(DetailActivity.this, tabHead.getHeight());
                    int currentScrollY = view.getScrollY();
                    //顶部滚动到过第一个标签的时候，显示tab标签
                    if (currentScrollY <= top) {
                        if (detail_tab_layout.getSelectedTabPosition() != 0) {
                            isProgrammaticTabSelect = true;
                            isScrollSyncSkipped = true;
                            detail_tab_layout.getTabAt(0).select();
                        }
                        detail_tab_layout.setVisibility(View.GONE);
                        return;
                    }
                    detail_tab_layout.setVisibility(View.VISIBLE);
                    if (tabHead.getData() == null || tabHead.getData().size() == 0) {
                        return;
                    }
                    // Walks from the last tab down, so the deepest section whose top, less the tab
                    // height, has been reached wins. Example: adjusted tops of 768, 1500 and 2400
                    // with scrollY 1600 fail at index 2 and select index 1. A missing location
                    // view stops the search.
                    for (int i = tabHead.getData().size() - 1; i >= 0; i--) {
                        View locationView = detailBuilder.getTabLocationView(i);
                        if (locationView == null) {
                            return;
                        }
                        if (currentScrollY >= (locationView.getTop() - DimensionKt.dpToPx(DetailActivity.this, tabHead.getHeight()))) {
                            selectTab(i);
                            return;
                        }
                    }
                    return;
                }
                // Reached after a tab-driven scroll, or when view is null; clearing the flag lets
                // the next user scroll sync the tabs again.
                isTabClickScrolling = false;
            }
        });
    }

    /**
     * 滚动时同步选中对应的标签
     */
    private void selectTab(int position) {
        // isTabIndexChanging stops repeated scroll events at one index from reselecting the tab.
        // It is reset only when the position changes, so each change of section makes a single
        // select call.
        if (currentTabIndex != position) {
            isTabIndexChanging = false;
        }
        if (!isTabIndexChanging) {
            isTabIndexChanging = true;
            isProgrammaticTabSelect = true;
            if (position == 0) {
                // Selecting tab 0 by code sets isScrollSyncSkipped, so the next scrollToTab call
                // from the builder is ignored.
                isScrollSyncSkipped = true;
            }
            detail_tab_layout.getTabAt(position).select();
        }
        currentTabIndex = position;
    }

    /**
     * Rebuilds every area of the page from detailEntity. It runs once per successful response and
     * needs detailEntity to be non-null and the views from initViews.
     */
    private void renderDetail(Bundle savedInstanceState) {
        dataEntities = detailEntity.getData();
        navigationHelper = new NavigationBar(this, llBack,
                tvTitle, tvRight, ivRight, detailEntity.getNavigation(), postParams, rlTopContainer, tvLine);
        navigationHelper.setHideBar(isPage);
        //判断主题  如果是沉浸主题，则隐藏标题栏
        if (detailEntity.getNavigation() != null && detailEntity.getNavigation().isHideTitle()) {
            rlTopContainer.setVisibility(View.GONE);
            // In this mode the right buttons go into the floating fll_right inside flTitle instead
            // of the title bar.
            flTitle.setVisibility(View.VISIBLE);
            //悬浮的右边按钮
            navigationHelper.setRightButtonContainer(fll_right);
        } else {
            //标题可见
            rlTopContainer.setVisibility(View.VISIBLE);
            flTitle.setVisibility(View.GONE);
        }
        navigationHelper.updateView();
        navigationHelper.setTab(false);
        if (detailEntity.getNavigation() != null) {
            String color = detailEntity.getNavigation().getMain_color();
            if (!TextUtils2.isEmpty(color)) {
                // 设置主题颜色
                if (color.startsWith("#") && color.length() > 6) {
                    rlDetail.setBackgroundColor(Color
                            .parseColor(color));
                }
            }
            //是否显示返回按钮
            if (detailEntity.getNavigation().isLimit_back()) {
                // The same limit_back flag makes onKeyDown return false for the back key.
                llBack.setVisibility(View.GONE);
            }
        }
        // Cleared first because renderDetail runs again on every reload.
        llDetailContainer.removeAllViews();
        detailBuilder = new DetailViewBuilder(
                this, dataEntities,
                savedInstanceState, llBack, tvTitle, tvRight,
                ivRight, detailEntity.getNavigation(), postParams,
                rlTopContainer, tvLine, false, false,
                llBottomBar, llToolBar, rlDetail,
                llDetailContainer, navigationHelper, viewsById,
                inputActivity, screenWidth);
        // The builder reports the audio player it created; detailController is then paused,
        // started and released with the activity lifecycle.
        detailBuilder.setMusicListener(new OnDetailLoadedListener() {
            @Override
            public void onDetailLoaded(AudioPlayerView detailMusicController) {
                DetailActivity.this.detailController = detailMusicController;
            }
        });
        // Called by the builder when the content includes a tab head. It styles detail_tab_layout
        // from it and adds one tab per entry, with the entry id as the tab's tag.
        detailBuilder.setTabHeadBinder(new DetailViewBuilder.TabHeadBinder() {
            @Override
            public void bindTabHead(DetailTabHead detailTabHead, TabLayout tabLayout) {
                //初始化标签数据
                tabHead = detailTabHead;
                ViewGroup.LayoutParams params = detail_tab_layout.getLayoutParams();
                // A height of 0 or less keeps the layout's own height.
                if (detailTabHead.getHeight() > 0) {
                    params.height = DimensionKt.dpToPx(DetailActivity.this, detailTabHead.getHeight());
                }
                detail_tab_layout.setLayoutParams(params);
                detail_tab_layout.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                //设置标签选中下划线的颜色
                detail_tab_layout.setSelectedTabIndicatorColor(Color.parseColor(detailTabHead.getLine_color()));
                detail_tab_layout.setSelectedTabIndicatorHeight(detailTabHead.getLine_height());
                detail_tab_layout.setTabTextColors(Color.parseColor(detailTabHead.getFont_color()), Color.parseColor(detailTabHead.getFont_on_color()));
                //设置背景颜色
                detail_tab_layout.setBackgroundColor(Color.parseColor(detailTabHead.getBackground_color()));
                if (detailTabHead.getData() != null) {
                    for (DetailTabHead.TabHeadData headData : detailTabHead.getData()) {
                        TabLayout.Tab tab = detail_tab_layout.newTab();
                        tab.setText(headData.getTitle());
                        tab.setTag(headData.getId());
                        detail_tab_layout.addTab(tab);
                    }
                }
                detail_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        currentTabIndex = position;
                        // A user selecting tab 0 hides the bar, as the scroll listener does at the
                        // top of the page; a selection by code leaves visibility to the code that
                        // made it.
                        if (position == 0) {
                            if (!isProgrammaticTabSelect) {
                                detail_tab_layout.setVisibility(View.GONE);
                            }
                            tabLayout.getTabAt(position).select();
                        }
                        // A selection made by code consumes the flag and stops here, so tab
                        // syncing during a scroll never scrolls the page.
                        if (isProgrammaticTabSelect) {
                            isProgrammaticTabSelect = false;
                            return;
                        }
                        // On a user click, the coming scroll is marked as tab-driven so the scroll
                        // listener does not sync again. The page is then scrolled to put the
                        // section's top just under the tab bar: the section top minus the tab
                        // height in px.
                        isTabClickScrolling = true;
                        //标签切换，没有判断角标Index
                        View tagTobbView = detailBuilder.getTabLocationView(position);
                        if (tagTobbView != null) {
                            int top = tagTobbView.getTop();
                            int dp = DimensionKt.dpToPx(DetailActivity.this, tabHead.getHeight());
                            int d = top - dp;
                            scrcollDetail.scrollTo(0, d);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }
        });
        // The builder calls this with a section's top and index. Unless isScrollSyncSkipped
        // swallows the call, it shows the tab bar, selects the tab by code and scrolls with the
        // same offset a click uses.
        detailBuilder.setTabScrollListener(new DetailViewBuilder.OnTabScrollListener() {
            @Override
            public void scrollToTab(int top, int position) {
                if (isScrollSyncSkipped) {
                    isScrollSyncSkipped = false;
                    return;
                }
                isTabClickScrolling = true;
                isProgrammaticTabSelect = true;
                currentTabIndex = position;
                detail_tab_layout.setVisibility(View.VISIBLE);
                detail_tab_layout.getTabAt(position).select();
                scrcollDetail.scrollTo(0, top - DimensionKt.dpToPx(DetailActivity.this, tabHead.getHeight()));
            }
        });
        detailBuilder.buildDetailViews(llDetailContainer);
        // Built with the shorter constructor, which receives only the entries, the screen width
        // and postParams.
        DetailViewBuilder topBuilder = new DetailViewBuilder(DetailActivity.this,
                detailEntity.getTopDetailbar(), screenWidth, postParams);
        topBuilder.buildDetailViews(topDetailBar);
        // The top bar uses the full constructor, like the main content, so its form views register
        // in the same viewsById and postParams.
        if (detailEntity.getTopBar() != null) {
            llTopBar.setVisibility(View.VISIBLE);
            llTopBar.removeAllViews();
            DetailViewBuilder topBarBuilder = new DetailViewBuilder(
                    this, detailEntity.getTopBar(),
                    savedInstanceState, llBack, tvTitle, tvRight,
                    ivRight, detailEntity.getNavigation(), postParams,
                    rlTopContainer, tvLine, false, false,
                    llBottomBar, llToolBar, rlDetail,
                    llDetailContainer, navigationHelper, viewsById,
                    inputActivity, screenWidth);
            topBarBuilder.buildDetailViews(llTopBar);
        } else {
            llTopBar.setVisibility(View.GONE);

        }

        // The last render's bottom detail layout is a child of llBottomBar; removing it stops
        // layouts from stacking across reloads.
        if (bottomDetailLayout != null) {
            llBottomBar.removeView(bottomDetailLayout);
            bottomDetailLayout = null;
        }
        // The visibility this block sets on llBottombarBar is overwritten by the bottom bar check
        // that follows; the detail entries themselves go into a new layout under llBottomBar.
        if (detailEntity.getDetailDataEntities() != null
                && detailEntity.getDetailDataEntities().size() > 0) {
            llBottombarBar.setVisibility(View.VISIBLE);
            llBottombarBar.removeAllViews();
            LinearLayout bottomLayout = new LinearLayout(this);
            bottomDetailLayout = bottomLayout;
            DetailViewBuilder builder = new DetailViewBuilder(
                    DetailActivity.this, detailEntity.getDetailDataEntities(),
                    screenWidth, postParams);
            builder.buildDetailViews(bottomLayout);
            llBottomBar.addView(bottomLayout);
        } else {
            llBottombarBar.setVisibility(View.GONE);
        }
        // BottomBarBuilder's view replaces whatever llBottombarBar held.
        if (detailEntity.getBottomBar() != null
                && detailEntity.getBottomBar().size() > 0) {
            llBottombarBar.setVisibility(View.VISIBLE);
            llBottombarBar.removeAllViews();
            BottomBarBuilder barBuilder = new BottomBarBuilder(this, detailEntity.getBottomBar());
            llBottombarBar.addView(barBuilder.build());
        } else {
            llBottombarBar.setVisibility(View.GONE);
        }
        if (detailEntity.getBottomListBar() != null) {
            llBottombarList.setVisibility(View.VISIBLE);
            llBottombarList.removeAllViews();
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.removeAllViews();
            String json = detailEntity.getBottomListBar().getData();
            List<Map<String, Object>> mapList = new ArrayList<>();
            // Only text that begins with [ and ends with ] is parsed, as a JSON array with one
            // rendered row per element. Other text, a parse error or an empty result leaves
            // llBottombarList visible but empty.
            if (!TextUtils2.isEmpty(json) && json.startsWith("[") && json.endsWith("]")) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    List<List<TempleEntity>> temples = detailEntity.getBottomListBar().getTemples();
                    mapList = EntityJsonParser.parseMapList(this, jsonArray,
                            EntityJsonParser.collectKeys(temples, detailEntity.getBottomListBar().getClick()));
                    if (mapList != null && mapList.size() > 0) {
                        for (int i = 0; i < mapList.size(); i++) {
                            TemplateRenderer renderer = new TemplateRenderer(
                                    this, mapList.get(i),
                                    temples,
                                    screenWidth);
                            View view = renderer.buildListView(mapList.get(i),
                                    temples);
                            linearLayout.addView(view);
                        }
                        llBottombarList.addView(linearLayout);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            llBottombarList.setVisibility(View.GONE);
        }

        //底部菜单栏
        if (detailEntity.getToolBar() != null
                && detailEntity.getToolBar().size() > 0) {
            llToolBar.setVisibility(View.VISIBLE);
            llToolbarContainer.removeAllViews();
            ToolbarBuilder toolbarBuilder = new ToolbarBuilder(this,
                    detailEntity.getToolBar());
            llToolbarContainer.addView(toolbarBuilder.createIconView());

            llTextcontainer.removeAllViews();
            ToolbarBuilder textToolbarBuilder = new ToolbarBuilder(this,
                    detailEntity.getToolBar());
            llTextcontainer.addView(textToolbarBuilder.createTextView());

            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isToolbarVisible) {
                        hideToolbar();
                    } else {
                        showToolbar();
                    }
                }
            });
        } else {
            llToolBar.setVisibility(View.GONE);
        }

    }

    /**
     * 显示工具栏
     */
    private void showToolbar() {
        // Guarded by isToolbarVisible so repeated calls don't replay the animation. Hiding uses
        // INVISIBLE, so flToolbar keeps its space in the layout.
        if (!isToolbarVisible) {
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.slide_right_in);
            flToolbar.startAnimation(anim);
            flToolbar.setVisibility(View.VISIBLE);
            isToolbarVisible = true;
        }
    }

    /**
     * 隐藏工具栏
     */
    private void hideToolbar() {
        if (isToolbarVisible) {
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.slide_right_out);
            flToolbar.startAnimation(anim);
            flToolbar.setVisibility(View.INVISIBLE);
            isToolbarVisible = false;
        }
    }

    /**
     * 加载详情页面的数据。
     */
    private void loadData() {
        // Static call made before any request, so it runs even when the request later fails.
        DetailViewBuilder.destroyMapView();
        if (!isRefreshing) {
            loadingDialog.show();
        }
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String response) {
                loadingDialog.dismiss();
                // A null response ends here, leaving the page as it was.
                if (response == null) {
                    return;
                }
                // Only a response ResponseHandler accepts is posted to dataHandler as what=1,
                // where it is parsed and rendered. checkVersion sees every non-null response
                // either way.
                boolean success = ResponseHandler.handleResponse(DetailActivity.this,
                        response);
                if (success) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = response;
                    dataHandler.sendMessage(message);
                }
                checkVersion(response);
            }

            @Override
            public void success(InputStream inputStream, long contentLength) {

            }
        };

        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String msg) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(DetailActivity.this, msg);
            }
        };

        // Order decides which value wins: postMap first, then uriParam keys, then the fixed token,
        // b_v, b_p, udid and b_w. Example: postMap {id:5} with uri_param {"id":"7"} sends id=7.
        Map<String, String> params = new HashMap<>();
        {
            //加入跳转时要推送给下级页面的参数
            if (postMap != null) {
                for (String key : postMap.keySet()) {
                    params.put(key, postMap.get(key));
                    if (key.equals("http")) {
                        httpUrl = postMap.get(key);
                    }
                }
            }

            // Empty text and {} are skipped. If the text is not a valid JSON object, the error is
            // logged, and any keys read before it stay in params.
            if (!TextUtils2.isEmpty(uriParam) && !"{}".equals(uriParam)) {
                try {
                    JSONObject uriObject = new JSONObject(uriParam);
                    Iterator<String> iter = uriObject.keys();
                    while (iter.hasNext()) {
                        String nextKey = iter.next();
                        params.put(nextKey, uriObject.getString(nextKey));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("token", token);
            params.put("b_v", urlManager.getVersion());
            params.put("b_p", "android");
            params.put("udid", urlManager.getUdId());
            params.put("b_w", UrlManager.getScreenWidth(this) + "");
        }

        String url = "";
        // With httpUrl set, the URL is httpUrl plus actionUri, except for one fixed address that
        // is used as it is; otherwise it is baseUri plus actionUri.
        if (!TextUtils2.isEmpty(httpUrl)) {
            if ("https://api.service.example/api/appAd".equals(httpUrl)) {
                url = httpUrl;
            } else {
                url = httpUrl + actionUri;
            }
        } else {
            url = baseUri + actionUri;
        }
        try {
            // An exception thrown by enqueue itself dismisses the dialog and shows the tip text;
            // request failures arrive through failureCallback instead.
            request.enqueue(4098, url, params,
                    successCallback, failureCallback, this);
        } catch (Exception e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(
                    R.string.tip
            ));
            e.printStackTrace();
        }
    }

    /**
     * Called in every onResume and matched by unregisterReceiver in onPause, so refreshAction is
     * handled only while the page is in the foreground.
     */
    public void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshAction");
        registerReceiver(refreshReceiver, intentFilter);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshAction")) {
                loadData();
                // Clearing Back_refresh keeps onResume from reloading a second time for the same
                // request.
                Global.Back_refresh = false;

            }
        }
    };

    /**
     * Registered once in onCreate and unregistered in onDestroy. From API 26 it is registered as
     * not exported, so only broadcasts from this app reach it.
     */
    public void registerChooseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("choosehouse");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(chooseHouseReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chooseHouseReceiver, intentFilter);
        }
    }

    public BroadcastReceiver chooseHouseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the chosen value in the main color in the TextView for id, then stores json
            // under id and hands postParams to the navigation bar. The postParams update happens
            // even when value is empty or no view is found.
            if (intent.getAction().equals("choosehouse")) {
                String value = intent.getStringExtra("value");
                String json = intent.getStringExtra("json");
                String id = intent.getStringExtra("id");
                if (viewsById != null && !TextUtils2.isEmpty(value) && viewsById.get(id) != null) {
                    ((TextView) viewsById.get(id)).setText(value);
                    ((TextView) viewsById.get(id)).setTextColor(
                            getResources().getColor(
                                    R.color.main_color
                            ));
                }
                postParams.put(id, json);
                navigationHelper.setQueryParams(postParams);
            }
        }
    };

    /**
     * 执行退出页面时的action.
     */
    public void finishWithAction() {
        // Runs the exit action with end set to the player time in whole seconds, e.g. 125400 ms
        // gives 125; the page finishes either way.
        if (exitAction != null) {
            Map map = new HashMap();
            int end = durationTimer.getCurrentTime() / 1000;
            map.put("end", end + "");
            ActionHandler handler = new ActionHandler(
                    this, exitAction,
                    null, map, postParams, null
            );
            handler.performAction();
        }
        finish();
    }

    public void showBottomPopView() {
        // Both use llBottomBar as the anchor and read their entity from Global, which the caller
        // must set first.
        showPopup(llBottomBar, Global.popEntity);
    }

    public void uploadAvatar() {
        showPhotoPicker(llBottomBar, Global.actionEntity);
    }

    /**
     * Callback for checkFollowStatus; setting type 1 makes the next code-22 event open
     * FollowActivity.
     */
    private Unit markFollowPending() {
        pendingCallType = 1;
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4444 with RESULT_OK, like a camera result, only reloads the page.
        if (requestCode == 4444 && resultCode == RESULT_OK) {
            loadData();
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            loadData();
        } else if (requestCode == REQUEST_IMAGE_PICK
                && resultCode == RESULT_OK) {// 选择图片的结果
            String path = "";
            // No data URI means a camera capture, whose file path was stored in
            // inputActivity.photoPath; otherwise the picked URI is resolved to a file path.
            if (data == null
                    || data.getData() == null) {
                // 这可能是拍照的结果
                path = inputActivity.photoPath;
            } else {
                // 选择图片的结果。
                Uri imageUri = data.getData();
                path = UriUtils.getPath(this, imageUri);
            }
            InputImageEntity entity = new InputImageEntity();
            entity.setType(1);
            entity.setValue(path);
            List<InputImageEntity> list = new ArrayList<InputImageEntity>();
            list.add(entity);
            // The path becomes a single type-1 image for the UpImageItem registered under
            // Global.UpImageId.
            if (!TextUtils2.isEmpty(Global.UpImageId)) {
                ((UpImageItem) viewsById.get(Global.UpImageId))
                        .setImages(list);
            }

        } else if (data != null) {
            // A multi-select returns its paths under selectedimages with REQUEST_IMAGE_MULTI as
            // the result code; each path becomes a type-1 image.
            if (requestCode == REQUEST_IMAGE_PICK
                    && resultCode == REQUEST_IMAGE_MULTI) {
                List<String> dataList = data
                        .getStringArrayListExtra("selectedimages");
                if (dataList != null && dataList.size() > 0) {
                    List<InputImageEntity> list = new ArrayList<InputImageEntity>();
                    for (int i = 0; i < dataList.size(); i++) {
                        InputImageEntity entity = new InputImageEntity();
                        entity.setType(1);
                        entity.setValue(dataList.get(i));
                        list.add(entity);
                    }
                    if (!TextUtils2.isEmpty(Global.UpImageId)) {
                        ((UpImageItem) viewsById.get(Global.UpImageId))
                                .setImages(list);
                    }
                }
            } else if (requestCode == 26742 && resultCode == 2152) {
                String value = data.getStringExtra("value");
                String id = data.getStringExtra("id");
                String json = data.getStringExtra("json");
                ((Single_NetImageView) viewsById.get(id)).setSingleView(value);
                postParams.put(id, json);
            } else {
                // Activity跳转到其它页面以后，有可能需要处理其返回结果。
                String value = data.getStringExtra("value");
                String id = data.getStringExtra("id");

                String json = data.getStringExtra("json");
                String name = data.getStringExtra("name");
                String placeHolder = data.getStringExtra("placeHolder");
                // Text fallback: value in the main color, else name in font_text, else placeHolder
                // in font_text2. Example: with value empty and name A, the view shows A in
                // font_text. json is stored under id in every case.
                if (!TextUtils2.isEmpty(id) && viewsById != null) {
                    if (!TextUtils2.isEmpty(value)) {
                        ((TextView) viewsById.get(id)).setText(value);
                        ((TextView) viewsById.get(id)).setTextColor(
                                getResources().getColor(
                                        R.color.main_color
                                ));
                    } else {
                        if (!TextUtils2.isEmpty(name)) {
                            ((TextView) viewsById.get(id)).setText(name);
                            ((TextView) viewsById.get(id)).setTextColor(
                                    getResources().getColor(
                                            R.color.font_text
                                    ));
                        } else {
                            ((TextView) viewsById.get(id)).setText(placeHolder);
                            ((TextView) viewsById.get(id)).setTextColor(
                                    getResources().getColor(
                                            R.color.font_text2
                                    ));
                        }
                    }

                    postParams.put(id, json);
                    navigationHelper.setQueryParams(postParams);
                }
            }
        }

    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout, then inject so the fields exist, then initViews, then the
        // first load. dataHandler is created last, so the first response must arrive after
        // onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detail);
        ButterKnife.inject(this);
        initViews();
        loadData();
        initRefresh();
        registerChooseReceiver();
        dataHandler = new MessageHandler(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the choose receiver registration from onCreate and releases the audio player.
        if (chooseHouseReceiver != null) {
            unregisterReceiver(chooseHouseReceiver);
        }
        if (detailController != null) {
            detailController.release();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and only once detailEntity has navigation. limit_back
        // swallows the key; a back_action runs instead of leaving. Otherwise, with
        // useBackPressExit false the player leaves full screen and the key is consumed, else
        // finishWithAction runs and super still sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (detailEntity != null
                    && detailEntity.getNavigation() != null) {
                // 是否拦截返回按钮
                if (detailEntity.getNavigation().isLimit_back()) {
                    return false;
                } else if (detailEntity.getNavigation()
                        .getBack_action() != null) {
                    ActionHandler handler = new ActionHandler(
                            this, detailEntity.getNavigation()
                            .getBack_action(), llBack, null, postParams, null);
                    handler.performAction();
                    return false;
                } else {
                    if (!useBackPressExit) {
                        // 如果现在在播放界面，则退出按钮表示为退出播放界面
                        durationTimer.switchToPortrait();
                        return true;
                    }
                    finishWithAction();
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Saves the player position for onResume, and unregisters the receiver that onResume
        // registers.
        super.onPause();
        if (detailController != null) {
            detailController.pause();
        }
        if (durationTimer != null) {
            durationTimer.pausePlayer();
            currentTime = durationTimer.getCurrentTime();
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * 0 means nothing pending, 1 opens the follow page and 2 dials directly; a code-22 event uses
     * the value and resets it to 0.
     */
    private int pendingCallType = 0;

    @Override
    public void onReceiveEvent(EventMessage event) {
        // Code 24 carries a FollowVO whose post map supplies client_id and type; clientId is kept
        // for the follow page.
        if (event.getCode() == 24) {
            if (event.getData() != null) {
                FollowVO vo = (FollowVO) event.getData();
                Map map = vo.getMapPost();
                clientId = (String) map.get("client_id");
                PhoneCallDialogs.checkFollowStatus(
                        this,
                        (String) map.get("type"),
                        (String) map.get("client_id"),
                        () -> {
                            return markFollowPending();
                        }
                );
            }
        } else if (event.getCode() == 22) {
            // Code 22 carries the CallPhone; with nothing pending it is ignored.
            CallPhone phone = (CallPhone) event.getData();
            if (pendingCallType == 1) {
                pendingCallType = 0;
                FollowActivity.Companion.start(
                        this,
                        clientId,
                        "客源",
                        null,
                        false,
                        1,
                        phone,
                        false
                );
            } else if (pendingCallType == 2) {
                pendingCallType = 0;
                // ACTION_CALL dials at once and needs the call-phone permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.getUrl())));
            }
        } else if (event.getCode() == 25) {
            // Code 25 makes the next call event dial directly.
            pendingCallType = 2;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reinstalls what onStop and onPause removed. When Global.Back_Top is false, it reloads if
        // Back_refresh is set and Back_Index is 0, and seeks the player back to the saved time.
        ActionHandler.setRefreshListener(dataCallback);

        registerRefreshReceiver();
        if (detailController != null) {
            detailController.start();
        }
        if (Global.Back_Top == false) {
            if (Global.Back_refresh
                    && Global.Back_Index == 0) {
                loadData();
                Global.Back_refresh = false;
            }
            if (durationTimer != null) {
                durationTimer.seekTo(currentTime);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ActionHandler.clearRefreshListener();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the touched view still gets the event after the toolbar hides.
        hideToolbar();
        return false;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public Map<String, ArrayList<String>> getAllFileMap() {
        // Both maps come from inputActivity, which holds the form's files and URLs.
        return inputActivity.getAllFileMap();
    }

    public Map<String, String> getAllUrlMap() {
        return inputActivity.getAllUrlMap();
    }

    public NestedScrollView getScrollView() {
        return scrcollDetail;
    }

    /**
     * Implemented in renderDetail to receive the page's audio player from DetailViewBuilder.
     */
    public interface OnDetailLoadedListener {
        void onDetailLoaded(AudioPlayerView detailMusicController);
    }

}
