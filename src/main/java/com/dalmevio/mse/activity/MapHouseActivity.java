/*
 * Shows houses as map markers for the visible map area and lets the user filter them. On create,
 * the map and location layer are set up and, if the intent carries a url, a map configuration is
 * fetched that builds the navigation bar, the filter bar of widgets and the data url, and places
 * the camera on first load. Each finished camera move not caused by a marker tap writes the
 * visible bounds and zoom into the shared filterParams and reloads houses, whose markers replace
 * all earlier ones. Tapping a marker either runs its action or zooms into it, and results from
 * filter screens update filterParams and reload.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.MapConDataEntity;
import com.dalmevio.mse.entity.MapConstructionEntity;
import com.dalmevio.mse.entity.MapDataMapEntity;
import com.dalmevio.mse.entity.MapHouseEntity;
import com.dalmevio.mse.entity.SelectHouseEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MapHouseActivity extends BaseActivity implements AMapLocationListener, LocationSource {
    /**
     * Filled by ButterKnife.inject in onCreate from the activity_maphouse layout; all of these are
     * null before that call.
     */
    @InjectView(R.id.ll_back) public LinearLayout llBack;
    @InjectView(R.id.iv_right) public ImageView ivRight;
    @InjectView(R.id.tv_right) public TextView tvRight;
    @InjectView(R.id.ll_right) public LinearLayout llRight;
    @InjectView(R.id.tv_title) public TextView tvTitle;
    @InjectView(R.id.rl_topcontainer) public RelativeLayout rlTopcontainer;
    @InjectView(R.id.ll_searchbar) public LinearLayout llSearchbar;
    @InjectView(R.id.map) public MapView mapView;
    @InjectView(R.id.tv_line) public TextView tvLine;

    /**
     * Map controller taken from mapView in initMap; every marker, camera and projection call below
     * goes through it, so it must not be used before onCreate has run initMap.
     */
    public AMap aMap;
    private String url;
    private MapConstructionEntity mapConfig;
    private NavigationBar navigationBar;
    /**
     * Filter values sent with every house request. It stays null until a map config arrives;
     * initSearchBar or the empty-bar branch then replaces it with a new map, the same object is
     * handed to each search widget, and camera moves add min/max latitude, longitude and zoom to
     * it.
     */
    private Map filterParams;
    public List<WidgetEntity> searchBarWidgets;
    private ActionWidget[] actionWidgets;
    private KeywordSearchWidget[] keywordSearchWidgets;
    private int screenWidth = 0;
    /**
     * Houses of the latest responses keyed by the string form of their LatLng, filled in
     * createMarkerOptions and read on marker tap through marker.getPosition().toString(), so a
     * lookup only matches when both positions print the same.
     */
    public HashMap<String, SelectHouseEntity> houseMap;
    /**
     * Makes only the first successful config response move the camera to the configured center and
     * zoom.
     */
    private boolean isFirstLoad = true;
    private List<SelectHouseEntity> houses;
    private UrlManager urlManager;
    private String dataUrl;
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Zoom last applied: the configured zoom on first load, then the zoom of each camera move that
     * triggers a reload; a marker tap without a house zoom goes one level past it.
     */
    private double currentZoom;
    /**
     * Search widgets keyed by widget entity id, so onActivityResult can find the widget whose
     * result came back and update its text.
     */
    private Map<String, FormItem> widgetViews;

    /**
     * Zoom of the first house in the latest response, or 0 when the list is empty or missing; a
     * value above 0 becomes the target zoom when a house marker without an action is tapped.
     */
    private double houseZoom;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局文件
        setContentView(R.layout.activity_maphouse);
        //初始化注解控件
        ButterKnife.inject(this);
        // The token is read before the title bar and any request; loadHouses reads it again before
        // each request.
        loadTokenPrefs();
        initTitleBar("");
        // MapView needs its own onCreate with the saved state before getMap is called in initMap.
        mapView.onCreate(savedInstanceState);
        initMap();
        //屏幕宽度
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        //创建一个用来保存从服务器中获取到的各个房源信息的map
        houseMap = new HashMap<>();
        //拼接url工具类
        urlManager = new UrlManager(this);
        //获取请求地址
        url = getIntent().getStringExtra("url");
        // Without a url no config is requested, so no search bar, data url or houses are ever
        // loaded.
        if (!TextUtils2.isEmpty(url)) {
            loadMapConfig(url);
        }

        // The house is found by the marker's position string; a house with an action runs that
        // action with the current filters, otherwise the map zooms to it. Returning true marks
        // every tap as handled, including taps on markers with no house, such as the user location
        // marker added in showMarkers.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override public boolean onMarkerClick(Marker marker) {

                //根据点标的position来获取实体
                SelectHouseEntity houseEntity = houseMap.get(marker.getPosition().toString());
                //当前位置的点标没有对应的房源
                if (houseEntity == null) {
                    return true;
                }

                //判断是否有action
                if (houseEntity.getAction() != null) {
                    ActionHandler handler = new ActionHandler(MapHouseActivity.this,
                            houseEntity.getAction(), null, null, filterParams, null);
                    handler.performAction();
                } else {
                    //解决地图和点标的点击冲突（设置地图移动监听）
                    markerClicked = true;
                    //地图移动到选中的点,没有返回缩放等级时放大一级
                    double zoom = 0;
                    // Example: houseZoom 0 and currentZoom 12 give zoom 13; houseZoom 15 gives 15
                    // whatever the current zoom. The markerClicked flag set just before makes the
                    // camera move this causes skip the reload.
                    if (houseZoom > 0) {
                        zoom = houseZoom;
                    } else {
                        zoom = currentZoom + 1;
                    }
                    moveMap(houseEntity.getLatitude(), houseEntity.getLongitude(), zoom);
                }
                return true;
            }
        });
        // Reloads houses for the new visible area when a camera move ends. Because markerClicked
        // starts true and is cleared after every finished move, the first finished move after
        // creation and any move after a marker tap only clear the flag; a null filterParams (no
        // config yet) also skips the reload.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //判断是否点击了点标，如果点击了点标则地图是不做刷新
                if (!markerClicked && filterParams != null) {
                    updateBounds();
                    // Zoom is sent as text, e.g. a camera zoom of 14.5 is stored as "14.5".
                    filterParams.put("zoom", cameraPosition.zoom + "");
                    currentZoom = cameraPosition.zoom;
                    loadHouses();
                }
                markerClicked = false;
            }
        });

    }

    /**
     * 获取屏幕指定位置的经纬度
     * @param screenPoint 屏幕坐标
     * @return 对应的经纬度
     */
    private LatLng getLatLngOnScreen(Point screenPoint){
        // Converts a pixel point of the map view into latitude and longitude using the current
        // camera projection, so the result changes whenever the map is moved or zoomed.
        return aMap.getProjection().fromScreenLocation(screenPoint);
    }

    /**
     * Requests the map configuration from url with the shared URL params while the loading dialog
     * shows; the dialog is dismissed on every callback path and when enqueue throws.
     */
    private void loadMapConfig(String url) {
        BaseRequest2 request = HttpClient.getRequest();
        SuccessCallback callback = new SuccessCallback() {
            @Override public void success(String json) {
                loadingDialog.dismiss();
                if (TextUtils2.isEmpty(json)) {
                    return;
                }
                // The version check runs on the raw body before handleResponse decides whether to
                // go on; a false result stops processing here.
                checkVersion(json);
                if (!ResponseHandler.handleResponse(MapHouseActivity.this, json)) {
                    return;
                }
                try {
                    int result = new JSONObject(json).optInt("code");
                    // Only code 0 is applied; any other code leaves the screen as it is.
                    if (result == 0) {
                        //解析地图配置
                        mapConfig = EntityJsonParser.parseMapConfig(MapHouseActivity.this, json);

                        // The navigation bar is built before initSearchBar because every search
                        // widget is given navigationBar; it receives filterParams as it is at this
                        // moment, which is still null on the first config.
                        navigationBar = new NavigationBar(MapHouseActivity.this, llBack,
                                tvTitle, tvRight, ivRight,
                                mapConfig.getNavigation(), filterParams, rlTopcontainer,
                                tvLine);
                        navigationBar.updateView();
                        navigationBar.setTab(false);

                        //顶部筛选bar
                        searchBarWidgets = mapConfig.getSearchBar();
                        // Old filter cells are removed first, so a repeated config does not stack
                        // a second bar.
                        llSearchbar.removeAllViews();
                        try {
                            if (searchBarWidgets != null && searchBarWidgets.size() > 0) {
                                initSearchBar();
                            } else {
                                // With no widgets, filterParams is still created so camera moves
                                // can fill in the bounds and trigger loadHouses.
                                filterParams = new HashMap<String, String>();
                                llSearchbar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //地图数据
                        MapConDataEntity dataEntity = mapConfig.getData();
                        // dataUrl is only set when both the relative uri and baseUri are
                        // non-empty; otherwise it keeps its earlier value, null if it was never
                        // set.
                        if (!TextUtils2.isEmpty(dataEntity.getUri()) && !TextUtils2.isEmpty(baseUri)) {
                            dataUrl = baseUri + dataEntity.getUri();
                            MapDataMapEntity mapDataMapEntity = dataEntity.getMap();
                            double longitude = 0;
                            double latitude = 0;
                            //地图中心点经纬度
                            if (mapDataMapEntity != null) {
                                latitude = dataEntity.getMap().getLatitude();
                                longitude = dataEntity.getMap().getLongitude();
                            }
                            //首次加载时设置地图缩放级别
                            if (isFirstLoad && mapDataMapEntity != null)
                            {
                                // currentZoom is seeded here so a later marker tap without a house
                                // zoom has a base to add one level to.
                                currentZoom = dataEntity.getMap().getZoom();
                                //定位到该经纬度
                                moveMap(latitude, longitude, dataEntity.getMap().getZoom());
                                isFirstLoad = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Stream responses are not used here; only the dialog is closed.
            @Override public void success(InputStream in, long totalSize) {
                loadingDialog.dismiss();
            }
        };

        FailureCallback failCallback = new FailureCallback() {
            @Override public void fail(String result) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(MapHouseActivity.this, result);
            }
        };
        loadingDialog.show();

        try {
            request.enqueue(4098, url, URLParams.getURLParams(), callback, failCallback, MapHouseActivity.this);
        } catch (NetworkException e) {
            // If the request cannot be queued, the dialog is closed and a tip toast is shown
            // instead of the failure dialog.
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }

    }

    /**
     * Fetches houses from dataUrl with the base params plus every entry of filterParams, then
     * redraws all markers. It runs after camera moves, filter results and Calendar or SinglePicker
     * changes.
     */
    private void loadHouses() {

        BaseRequest2 request = HttpClient.getRequest();
        SuccessCallback callback = new SuccessCallback() {
            @Override public void success(String json) throws JSONException {
                loadingDialog.dismiss();
                if (TextUtils2.isEmpty(json)) {
                    return;
                }

                houses = new ArrayList<>();
                MapHouseEntity mapHouseEntity = EntityJsonParser.parseMapHouses(MapHouseActivity.this, json);
                houses = mapHouseEntity.getData();
                if (houses != null && houses.size() > 0) {
                    // Only the first house's zoom is kept, e.g. a first entry with zoom 16 makes
                    // every tap on a house marker without an action zoom to 16.
                    houseZoom = houses.get(0).getZoom();
                } else {
                    houseZoom = 0;
                }
                // Each response replaces the whole marker set; a response with no houses leaves
                // only the location marker, if any.
                showMarkers(houses);

            }

            @Override public void success(InputStream in, long totalSize) {
                loadingDialog.dismiss();
            }
        };

        FailureCallback failCallback = new FailureCallback() {
            @Override public void fail(String result) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(MapHouseActivity.this, result);
            }
        };
        loadingDialog.show();

        // Token and bounds are refreshed just before the params are built, so the request carries
        // the current login and the area now on screen.
        loadTokenPrefs();
        updateBounds();

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());
        params.put("b_p", "android");
        params.put("udid", urlManager.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(MapHouseActivity.this) + "");
        // Filter entries are copied after the base keys, so a filter key equal to a base key
        // overrides the base value.
        if (filterParams != null && filterParams.size() > 0) {
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) filterParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        try {
            request.enqueue(4098, dataUrl, params, callback, failCallback, MapHouseActivity.this);
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }

    }

    /**
     * 添加marker覆盖物
     *
     * @param position  经纬度
     * @param bitmap    标记图标
     */
    private Marker addMarker(LatLng position, Bitmap bitmap) {
        // Returns null when the map is missing or position is null. The anchor 0.5,1 puts the
        // icon's bottom center on the position, so a pin image points at the spot.
        Marker marker = null;
        if (aMap != null && position != null) {
            marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1.f)
                    .position(position)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        }
        return marker;
    }

    /**
     * 初始化筛选框
     */
    private void initSearchBar() throws JSONException {
        // Filter, widget and index containers are recreated on each config, so values from an
        // earlier config are dropped. The arrays are indexed by widget position i, and only the
        // More and KeywordSearch slots are filled; other slots stay null.
        filterParams = new HashMap<String, String>();
        widgetViews = new HashMap<String, FormItem>();
        actionWidgets = new ActionWidget[searchBarWidgets.size()];
        keywordSearchWidgets = new KeywordSearchWidget[searchBarWidgets.size()];

        if (searchBarWidgets != null && searchBarWidgets.size() > 0) {
            llSearchbar.setVisibility(View.VISIBLE);
            for (int i = 0; i < searchBarWidgets.size(); i++) {
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                layout.setMinimumWidth(screenWidth / searchBarWidgets.size());
                layout.removeAllViews();

                // Each cell gets an equal share of the screen width, e.g. 1080 px and 4 widgets
                // give 270 px per cell; integer division drops any remainder.
                int eachWidth = screenWidth / searchBarWidgets.size();

                WidgetEntity entity = searchBarWidgets.get(i);

                // Widget type names are matched exactly; an unknown type still adds an empty cell
                // of the same minimum width.
                if (entity.getWidget().equals("CommunitySelect")) {
                    CommunityWidgetView communityWidgetView = new CommunityWidgetView(MapHouseActivity.this,
                            entity, eachWidth, false, "", "", filterParams, navigationBar,0,true);
                    layout.addView(communityWidgetView);
                    widgetViews.put(entity.getId(), communityWidgetView);
                } else if (searchBarWidgets.get(i).getWidget().equals("DepartmentSelect")) {
                    DepartmentWidgetView departmentWidgetView = new DepartmentWidgetView(MapHouseActivity.this,
                            entity, eachWidth, false, "", "", filterParams, navigationBar,0,true);
                    layout.addView(departmentWidgetView);
                    widgetViews.put(entity.getId(), departmentWidgetView);
                } else if (searchBarWidgets.get(i).getWidget().equals("UserSelect")) {
                    UserSelectWidget userSelectWidget = new UserSelectWidget(MapHouseActivity.this,
                            entity, eachWidth, false, "", "", filterParams, navigationBar,0,true);
                    layout.addView(userSelectWidget);
                    widgetViews.put(entity.getId(), userSelectWidget);
                } else if (searchBarWidgets.get(i).getWidget().equals("KeywordSelect")) {
                    FuzzyQueryWidget fuzzyQueryWidget = new FuzzyQueryWidget(MapHouseActivity.this,
                            entity, eachWidth, false, "", "", filterParams, navigationBar,0,true);
                    layout.addView(fuzzyQueryWidget);
                    widgetViews.put(entity.getId(), fuzzyQueryWidget);
                } else if (searchBarWidgets.get(i).getWidget().equals("SingleSelect")) {
                    ActivitySelectWidget activitySelectWidget = new ActivitySelectWidget(MapHouseActivity.this,
                            entity, eachWidth, false, "", "", filterParams, navigationBar,0,true);
                    layout.addView(activitySelectWidget);
                    widgetViews.put(entity.getId(), activitySelectWidget);
                } else if (searchBarWidgets.get(i).getWidget().equals("MultiSelect")) {
                    MultiSelectWidget multiSelectWidget = new MultiSelectWidget(MapHouseActivity.this,
                            entity, eachWidth, false, "", "", filterParams, navigationBar,0,true);
                    layout.addView(multiSelectWidget);
                    widgetViews.put(entity.getId(), multiSelectWidget);
                } else if (searchBarWidgets.get(i).getWidget().equals("RegionSelect")) {
                    AreaSelectWidget areaSelectWidget = new AreaSelectWidget(MapHouseActivity.this,
                            entity, eachWidth, false, "", "", filterParams, navigationBar,0,true);
                    layout.addView(areaSelectWidget);
                    widgetViews.put(entity.getId(), areaSelectWidget);
                } else if (searchBarWidgets.get(i).getWidget().equals("Bound")) {
                    RangeTextView rangeTextView = new RangeTextView(MapHouseActivity.this,
                            entity, eachWidth, false, "", "", filterParams, navigationBar,0,true);
                    layout.addView(rangeTextView);
                    widgetViews.put(entity.getId(), rangeTextView);
                } else if (searchBarWidgets.get(i).getWidget().equals("Calendar")) {
                    // Only the Calendar and SinglePicker widgets are given a change listener here
                    // that reloads houses directly; the other types get no listener.
                    TextView dateWidgetView = new DateWidgetView(MapHouseActivity.this,
                            entity, eachWidth, false, filterParams, new ChangeListener() {
                        @Override
                        public void onChange() {
                            loadHouses();
                        }
                    }, navigationBar,"","",0,true);

                    dateWidgetView.setGravity(Gravity.CENTER);
                    layout.addView(dateWidgetView);
                    ((Map) widgetViews).put(entity.getId(), dateWidgetView);
                } else if (searchBarWidgets.get(i).getWidget().equals("SinglePicker")) {
                    // This widget is not put into widgetViews, so onActivityResult cannot update
                    // its text by id.
                    layout.addView(new SelectFieldWidget(MapHouseActivity.this, entity,
                            eachWidth, filterParams, new ChangeListener() {
                        @Override public void onChange() {
                            loadHouses();
                        }
                    }, false, navigationBar,"","",0,true));
                } else if (searchBarWidgets.get(i).getWidget().equals("More")) {
                    // Stored at index i so its slot matches the widget's position in
                    // searchBarWidgets.
                    actionWidgets[i] = new ActionWidget(MapHouseActivity.this, 0, i, searchBarWidgets, filterParams, "", false, R.color.font_text);
                    layout.addView(actionWidgets[i]);
                } else if (searchBarWidgets.get(i).getWidget().equals("KeywordSearch")) {
                    // Kept at index i because onActivityResult reads the returned position to pick
                    // the widget whose text to update.
                    keywordSearchWidgets[i] = new KeywordSearchWidget(MapHouseActivity.this, i, searchBarWidgets, filterParams,navigationBar);
                    layout.addView(keywordSearchWidgets[i].createView());
                }
                llSearchbar.addView(layout);
                // A divider follows every cell but the last, so n widgets get n-1 dividers, each 1
                // px wide and 20 dp tall; the second background call leaves it gray.
                if (i < searchBarWidgets.size() - 1) {
                    TextView tvSplit = new TextView(MapHouseActivity.this);
                    tvSplit.setWidth(1);
                    tvSplit.setBackgroundResource(R.color.lineColor);
                    tvSplit.setHeight(DimensionKt.dpToPx(this, 20));
                    tvSplit.setBackgroundResource(R.color.gray);
                    llSearchbar.addView(tvSplit);
                }

            }
        } else {
            llSearchbar.setVisibility(View.GONE);
        }
    }

    /**
     * 地图移动
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param zoom      缩放
     */
    private void moveMap(double latitude, double longitude, double zoom) {
        // Centers first, then zooms, as two separate camera updates without animation.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo((float) zoom));
    }

    private void initMap() {
        aMap = mapView.getMap();
        // setupLocation uses aMap, so the map has to be fetched first.
        setupLocation();
    }

    /**
     * 设置地图监听
     */
    private void setupLocation() {
        //设置地图监听
        aMap.setLocationSource(this);
        //设置默认的定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        //开启定位图层
        aMap.setMyLocationEnabled(true);
    }

    private MarkerOptions createMarkerOptions(SelectHouseEntity mapHouseEntity) {
        // Builds a marker at the house's position with an icon rendered from createMarkerView, and
        // records the house in houseMap under the same position string the tap handler looks up.
        double longitude = mapHouseEntity.getLongitude();
        double latitude = mapHouseEntity.getLatitude();
        if (TextUtils2.isEmpty(latitude + "")) {
            latitude = 0;
        }
        if (TextUtils2.isEmpty(longitude + "")) {
            longitude = 0;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions();//填写信息
        options.position(latLng);
        options.icon(BitmapDescriptorFactory
                .fromBitmap(convertViewToBitmap(createMarkerView(mapHouseEntity))));
        //添加到map里(在点击的时候需要取到response数据)
        houseMap.put(latLng.toString(), mapHouseEntity);
        return options;

    }

    private View createMarkerView(SelectHouseEntity mapHouseEntity) {
        View view;
        // Houses with an action get a plain white label on the main color, such as the name
        // followed by "(12套)"; the others use the circle layout with name and count in separate
        // text views.
        if (mapHouseEntity.getAction() != null) {
            //自定义点标样式
            TextView textView = new TextView(this);
            textView.setText(mapHouseEntity.getName() + "(" + mapHouseEntity.getCount() + "套)");
            textView.setBackgroundResource(R.drawable.bg_border_fullmaincolor);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(20,20,20,20);
            textView.setGravity(Gravity.CENTER);
            return textView;
        } else {
            //自定义点标样式
            view = LayoutInflater.from(MapHouseActivity.this).inflate(R.layout.layout_mapcircleview, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_community);
            TextView tvCount = (TextView) view.findViewById(R.id.tv_number);
            tvName.setText(mapHouseEntity.getName());
            tvCount.setText(mapHouseEntity.getCount() + "套");
        }
        return view;
    }

    /**
     * 给地图添加多个标记
     *
     * @param houses 房源集合
     */
    private void showMarkers(List<SelectHouseEntity> houses) {
        // Clearing removes every marker, the location marker included, so that marker is added
        // again last from the coordinates onLocationChanged stored in Global; it is only drawn
        // when both Global values are non-empty.
        aMap.clear();
        int len = houses != null ? houses.size() : 0;
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                aMap.addMarker(createMarkerOptions(houses.get(i)));
            }
        }
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.marker);
        if (!TextUtils2.isEmpty(Global.Latitude) && !TextUtils2.isEmpty(Global.Longitude)) {
            addMarker(new LatLng(Double.parseDouble(Global.Latitude), Double.parseDouble(Global.Longitude)), bitmap);
        }
    }


    @Override public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this when the location layer is enabled. A client is only created while
        // none exists, so a repeated activation reuses the running client and just swaps the
        // listener; high-accuracy mode is set before startLocation.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    @Override public void deactivate() {
        // Stops and destroys the client and clears both references, so a later activate builds a
        // new client.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    @Override public void onPause() {
        super.onPause();
        // MapView has to be paused and resumed together with the activity.
        mapView.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed with the activity, and the location client too if one is still
        // held.
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * 根据屏幕左上角和右下角的经纬度设置地图可视范围
     *
     */
    private void updateBounds() {
        // On an unrotated map the top-left pixel gives the north-west corner and the bottom-right
        // pixel the south-east one, e.g. top-left 30.3,120.1 and bottom-right 30.2,120.2 give
        // min_latitude 30.2, max_latitude 30.3, min_longitude 120.1 and max_longitude 120.2. The
        // corners use the full display size, not the map view's size, and filterParams must
        // already exist.
        Point centerPoint = new Point(0, 0);
        LatLng leftLatLng = getLatLngOnScreen(centerPoint);
        //右下角经纬度
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        LatLng rightLatLng = getLatLngOnScreen(new Point(displayMetrics.widthPixels, displayMetrics.heightPixels));

        //可视范围的经纬度边界
        filterParams.put("min_latitude", rightLatLng.latitude + "");
        filterParams.put("min_longitude", leftLatLng.longitude + "");
        filterParams.put("max_latitude", leftLatLng.latitude + "");
        filterParams.put("max_longitude", rightLatLng.longitude + "");

    }

    /**
     * 将view转化成bitmap
     * @param v 要转换的view
     */
    public static Bitmap convertViewToBitmap(View v) {
        // UNSPECIFIED specs let the view measure to its natural size; it is then laid out at that
        // size so the drawing cache has content, and that cache is returned as the bitmap.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    @Override public void onLocationChanged(AMapLocation aMapLocation) {
        // Only successful results (error code 0) are used, and only while the map's listener is
        // set, i.e. between activate and deactivate. The location goes to the map to draw the
        // location dot and is stored in Global as text for showMarkers.
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                int locationType = aMapLocation.getLocationType();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                Global.Latitude = latitude + "";
                Global.Longitude = longitude + "";
                Global.Address = aMapLocation.getAddress();
                float accuracy = aMapLocation.getAccuracy();
                //当前时间
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                String time = format.format(date);
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data are ignored. isSearch results come from keyword search and update
        // keywordSearchWidgets; the rest update the widget in widgetViews with that id. Both paths
        // store json under id in filterParams, pass the filters to the navigation bar and reload.
        if (data != null) {

            boolean isSearch = data.getBooleanExtra("isSearch",false);
            String condition = data.getStringExtra("value");
            String id = data.getStringExtra("id");
            String json = data.getStringExtra("json");
            String title = data.getStringExtra("name");
            String holder = data.getStringExtra("placeHolder");

            int index = 0;
            if (isSearch) {
                String position = data.getStringExtra("position");
                if (!TextUtils2.isEmpty(position)) {
                    // position is the index of the search widget, e.g. "2" picks
                    // keywordSearchWidgets[2]; an empty value keeps index 0.
                    index = Integer.parseInt(position);
                }

                // Only this request and result code pair is applied; other codes with isSearch set
                // are dropped.
                if (requestCode == Global.INTENT_SEND
                        && resultCode == Global.FUZZY_QUERY_RESULT) {
                    if (isSearch && !TextUtils2.isEmpty(condition)) {
                        // A condition of ":" clears the search text; an empty condition leaves the
                        // text as it is.
                        if (!condition.equals(":")) {
                            keywordSearchWidgets[index].updateText(condition);
                        } else {
                            keywordSearchWidgets[index].updateText("");
                        }

                    }
                    filterParams.put(id, json);
                    navigationBar.setQueryParams(filterParams);

                    loadHouses();

                }
            } else {
                // Nothing is done when id is empty or the search bar was never built.
                if (!TextUtils2.isEmpty(id) && widgetViews != null) {
                    // Text choice: a chosen condition in the main color, else the title in the
                    // regular text color, else the placeholder in the secondary color.
                    if (!TextUtils2.isEmpty(condition)) {
                        ((TextView)widgetViews.get(id)).setText(condition);
                        ((TextView)widgetViews.get(id)).setTextColor(getResources().getColor(R.color
                                .main_color));
                    }  else if (!TextUtils2.isEmpty(title)) {
                        ((TextView)widgetViews.get(id)).setText(title);
                        ((TextView)widgetViews.get(id)).setTextColor(getResources().getColor(R.color.font_text));
                    } else {
                        ((TextView)widgetViews.get(id)).setText(holder);
                        ((TextView)widgetViews.get(id)).setTextColor(getResources().getColor(R.color
                                .font_text2));
                    }

                    filterParams.put(id, json);
                    navigationBar.setQueryParams(filterParams);

                    loadHouses();


                }
            }
        }
    }

    //标志位，如果点击了点标则不处理地图移动监听事件
    private boolean markerClicked = true;
}
