/*
 * Shows a map of nearby places fetched from a server, with one labelled marker per place and a
 * column of server-defined buttons on the right. onCreate reads the title, the request path and
 * extra post parameters from the Intent, then initMap registers the marker listener and calls
 * loadNearbyData. The success callback of that request rebuilds the navigation bar and the right
 * buttons, redraws the markers through drawNearbyMarkers and moves the camera. Tapping a marker
 * finds the places with matching coordinates and runs their actions, and the activity forwards its
 * lifecycle calls to the MapView.
 */
package com.dalmevio.mse.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.NearByMapEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.ViewTintUtils;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {

    private static String TAG = "zll--LocationMapActivity";

    @InjectView(R.id.iv_right)
    public ImageView ivRight;
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;
    @InjectView(R.id.tv_line)
    public TextView tvLine;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.map)
    public MapView map;

    /**
     * Taken from the map view in initMap; addMarker and fitMapToPoints do nothing while it is
     * null.
     */
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Markers now on the map for nearByEntities, index for index, since each place adds exactly
     * one entry, even a null one; created in onCreate and refilled by drawNearbyMarkers.
     */
    public List<Marker> markers;
    private String uri;
    private String actionUri;
    private String title;
    /**
     * Extra request parameters from the Intent; an entry keyed http also replaces baseUri as the
     * prefix of the request address.
     */
    private Map<String, String> postMap;

    /**
     * Places parsed from the latest successful response; null until the first response arrives.
     */
    public List<NearByMapEntity> nearByEntities;
    private NavigationEntity navigation;
    private AMapLocationClientOption locationOption;
    /**
     * Buttons added by addRightButtons, kept so the next response can remove them from the layout
     * before adding its own.
     */
    private List<Button> rightButtons = new ArrayList<Button>();

    /**
     * These static accessors expose private state and methods to code that holds the activity as
     * an argument.
     */
    public static NavigationEntity getNavigation(LocationMapActivity locationMapActivity) {
        return locationMapActivity.navigation;
    }

    public static NavigationEntity setNavigation(LocationMapActivity locationMapActivity, NavigationEntity navigation) {
        locationMapActivity.navigation = navigation;
        return locationMapActivity.navigation;
    }

    public static void callAddRightButtons(LocationMapActivity locationMapActivity, JSONObject response) {
        locationMapActivity.addRightButtons(response);
    }

    public static void callDrawNearbyMarkers(LocationMapActivity locationMapActivity) {
        locationMapActivity.drawNearbyMarkers();
    }

    public static AMap getAMap(LocationMapActivity locationMapActivity) {
        return locationMapActivity.aMap;
    }

    /**
     * 根据 View转换 Bitmap
     *
     * @return Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED on both axes lets the view take its natural size, and layout then gives it
        // those bounds; without both steps the drawing cache would have no size to render.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Anchoring at (0.5, 1.0) puts the bottom centre of the bitmap on the point, so the label sits
     * above the location. Returns null when the map or the point is missing.
     */
    private Marker addMarker(LatLng point, Bitmap icon) {
        Marker marker = null;
        if (aMap != null) {
            if (point != null)
                marker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 1.0f)
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromBitmap(icon)));
        }
        return marker;
    }

    /**
     * Removes the previous markers, then for each place inflates the layout_mappop label with its
     * name, renders it to a bitmap and adds it at the parsed coordinates; it finally fits the
     * camera to all points. It requires nearByEntities to be non-null and coordinate strings that
     * Double.parseDouble accepts, otherwise it throws.
     */
    private void drawNearbyMarkers() {
        Log.d(TAG, "drawMyMarker:" + 0 + " ");
        if (markers != null && markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).remove();
            }
        }
        // The clear follows the removals so the list never keeps markers that are gone from the
        // map; it relies on onCreate having created the list.
        markers.clear();

        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (int i = 0; i < nearByEntities.size(); i++) {
            View views = LayoutInflater.from(LocationMapActivity.this).inflate(R.layout.layout_mappop, null);
            ViewTintUtils.tintBackground(views.findViewById(R.id.ll_map_name));
            TextView tv = (TextView) views.findViewById(R.id.tv_map_name);
            tv.setText(nearByEntities.get(i).getName());

            Bitmap bitmap = convertViewToBitmap(views);

            // Coordinates arrive as strings, so "31.2" and "121.5" become LatLng(31.2, 121.5).
            LatLng newLatLng = new LatLng(Double.parseDouble(nearByEntities.get(i).getLatitude()), Double.parseDouble(nearByEntities.get(i).getLongitude()));
            Marker marker = addMarker(newLatLng, bitmap);
            markers.add(marker);
            latLngs.add(newLatLng);
        }

        fitMapToPoints(latLngs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Suppress default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Created before any request can complete, because drawNearbyMarkers clears it without a
        // null check.
        markers = new ArrayList<Marker>();
        setContentView(R.layout.activity_location_map);
        ButterKnife.inject(this);

        loadTokenPrefs();
        title = getIntent().getStringExtra("title");
        uri = getIntent().getStringExtra("uri");
        actionUri = getIntent().getStringExtra("actionUri");
        postMap = (Map<String, String>) getIntent().getSerializableExtra("postMap");

        // Falls back to the nearbyhouse string resource when the Intent carries no title.
        if (!TextUtils2.isEmpty(title)) {
            initTitleBar(title);
        } else {
            initTitleBar(getString(R.string.nearbyhouse));
        }

        //获取地图对象
        map.onCreate(savedInstanceState);
        // initMap calls map.getMap, so the MapView must receive onCreate first.
        initMap();
    }

    /**
     * Builds a fixed list of button titles and stacks one button per entry on the right of lproot.
     * The second JSON object is added twice, so three buttons appear and the last two share a
     * title. Each button opens the same detail action with a fixed id parameter.
     */
    private void addNavButtons() {
        final ActionEntity action = new ActionEntity();
        action.setType("detail");
        action.setUri("\\/house\\/ViewHouseDetail");
        action.setParam("[\"id\"]");

        JSONObject o2 = new JSONObject();
        JSONObject o1 = new JSONObject();
        JSONArray ja = new JSONArray();

        try {
            o2.put("title", "\u641c\u7d22");
            o1.put("title", "\u9644\u8fd1");
            ja.put(o2);
            ja.put(o1);
            ja.put(o1);

            for (int tmpI = 0; tmpI < ja.length(); tmpI++) {
                JSONObject rightJsonObject;
                rightJsonObject = ja.getJSONObject(tmpI);
                String title = rightJsonObject.getString("title");

                FrameLayout llayout = (FrameLayout) findViewById(R.id.lproot);
                final Button rightbt = new Button(this);
                rightbt.setText(title);
                FrameLayout.LayoutParams btparam = new FrameLayout.LayoutParams(DimensionKt.dpToPx(this, 70), DimensionKt.dpToPx(this, 44));
                // The top margin is 64 + 50 × index dp, so the buttons start at 64, 114 and 164
                // dp.
                btparam.setMargins(0, DimensionKt.dpToPx(this, 64 + tmpI * 30 + 20 * tmpI), 20, 0);
                rightbt.setLayoutParams(btparam);

                // The gravity is set on the same params object after setLayoutParams, so it still
                // applies when addView lays the button out.
                btparam.gravity = Gravity.RIGHT;
                llayout.addView(rightbt);
                rightbt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("id", "267388");
                        ActionHandler handler = new ActionHandler(LocationMapActivity.this, action, null, data, null, null);
                        handler.performAction();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示当前位置
     */
    private void enableMyLocation() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        aMap.setMyLocationStyle(myLocationStyle);

        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行MapView.onDestroy()，实现地图生命周期管理
        map.onDestroy();
    }

    /**
     * Rounds each place's coordinates to six decimals and compares them with the marker's
     * position. Every place that matches has its action run, using the name without any bracketed
     * part. Returning true marks the click as handled by this listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Double lat = marker.getPosition().latitude;
        Double lon = marker.getPosition().longitude;

        double lat1;
        double lon1;

        for (int i = 0; i < nearByEntities.size(); i++) {

            BigDecimal b1 = new BigDecimal(Double.parseDouble(nearByEntities.get(i).getLatitude()));
            // HALF_UP at scale 6 turns 31.1234567 into 31.123457.
            lat1 = b1.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
            BigDecimal b2 = new BigDecimal(Double.parseDouble(nearByEntities.get(i).getLongitude()));
            lon1 = b2.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();

            // lat and lon are unboxed for this comparison, and a place matches only when both
            // values are exactly equal.
            if (lat == lat1 && lon == lon1)
            {
                ActionEntity action = nearByEntities.get(i).getAction();
                String name = nearByEntities.get(i).getName();
                if (name.endsWith("]") && name.contains("["))
                {
                    // Removes the text from the first "[" through the first "]", so "Oak House[3]"
                    // becomes "Oak House"; it runs only when the name ends with "]".
                    name = name.replace(name.substring(name.indexOf("["), name.indexOf("]") + 1), "");
                }
                performAction(LocationMapActivity.this, action, lat + "", lon + "", name);
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();

        // Reloads only when Global.Back_refresh is set, Back_Top is not set and Back_Index is 0;
        // clearing Back_refresh afterwards makes the reload happen once for each time the flag is
        // set.
        if(!Global.Back_Top && Global.Back_refresh && Global.Back_Index==0)
        {
            loadNearbyData();
            Global.Back_refresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle that onCreate later passes to
        // map.onCreate.
        map.onSaveInstanceState(outState);
    }
    
    /**
     * 初始化地图、地图中的数据
     */
    private void initMap() {
        // Registering the marker listener here, before any data loads, ensures markers drawn later
        // respond to taps.
        aMap = map.getMap();
        uiSettings = aMap.getUiSettings();

        //设置地图加载完成回调函数
        aMap.setOnMapLoadedListener(this);

        aMap.setOnMarkerClickListener(this);

        loadNearbyData();

        // 添加自定以的小蓝点，显示当前位置
        enableMyLocation();
    }

    /**
     * Shows the loading dialog and builds the parameters from postMap plus the token, version,
     * platform, device id and screen width. It then enqueues a request to the http override, or to
     * baseUri, followed by actionUri. Both callbacks dismiss the dialog, and an exception while
     * enqueuing also dismisses it and shows a tip toast.
     */
    private void loadNearbyData() {

        final BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {

            @Override
            public void success(String response) {
                loadingDialog.dismiss();
                if (response == null)
                    return;

                checkVersion(response);

                try {
                    JSONObject o = new JSONObject(response);
                    String navigationStr = o.optString("Navigation");
                    if (!TextUtils2.isEmpty(navigationStr)) {
                        // When the response has no Navigation entry, navigation is reset to null
                        // so the bar is not built from an earlier response.
                        navigation = EntityJsonParser.parseNavigation(LocationMapActivity.this, navigationStr);
                    } else {
                        navigation = null;
                    }

                    addRightButtons(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //更新导航条
                NavigationBar navigationBar = new NavigationBar(LocationMapActivity.this, llBack, tvTitle, tvRight, ivRight, navigation, null, rlTopcontainer, tvLine);
                navigationBar.updateView();

                // The places are parsed from the raw response string, separately from the
                // JSONObject used above.
                nearByEntities = EntityJsonParser.parseNearByMaps(LocationMapActivity.this, response);
                drawNearbyMarkers();

                // This runs after drawNearbyMarkers has fitted the camera to all places, so the
                // final view is the first place at zoom 14.
                if (nearByEntities.size() > 0) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(nearByEntities.get(0).getLatitude()), Double.parseDouble(nearByEntities.get(0).getLongitude())), 14));
                }
            }

            @Override
            public void success(InputStream response, long contentLength) {
            }
        };

        FailureCallback failure = new FailureCallback() {

            @Override
            public void fail(String msg) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(LocationMapActivity.this, msg);
            }
        };

        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();

        String httpurl = "";

        if (postMap != null) {
            // Every postMap entry is also sent as a parameter, including the http entry itself.
            for (String key : postMap.keySet()) {
                params.put(key, postMap.get(key));
                //参数中的http作为请求地址
                if (key.equals("http")) {
                    httpurl = postMap.get(key);
                }
            }
        }

        // The token is the one read by loadTokenPrefs in onCreate.
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());//版本
        params.put("b_p", "android");//平台
        params.put("udid", urlManager.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(LocationMapActivity.this) + "");//超大屏标识
        String newUrl = "";
        // With an http entry of H and an actionUri of /p, the request goes to H/p; without one,
        // baseUri replaces H.
        if (!TextUtils2.isEmpty(httpurl)) {
            newUrl = httpurl + actionUri;
        } else {
            newUrl = baseUri + actionUri;
        }

        try {
            request.enqueue(4098, newUrl, params, success, failure, this);
            Log.i(TAG, uri);
        } catch (Exception e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Replaces the right-side buttons with one button per entry of rightBtnData, each showing the
     * entry's title on the main colour. Any exception is swallowed, including the one raised when
     * rightBtnData is absent, which leaves the old buttons removed and only the buttons added
     * before the failure.
     */
    private void addRightButtons(JSONObject response) {
        if (response == null)
            return;

        try {
            FrameLayout root = (FrameLayout) findViewById(R.id.lproot);
            for (Button old : rightButtons) {
                root.removeView(old);
            }
            rightButtons.clear();
            JSONArray ja = response.optJSONArray("rightBtnData");
            for (int position = 0; position < ja.length(); position++) {
                final JSONObject item = ja.optJSONObject(position);
                String title = item.optString("title");

                FrameLayout llayout = (FrameLayout) findViewById(R.id.lproot);
                final Button rightbt = new Button(this);
                rightbt.setBackgroundColor(getResources().getColor(R.color.main_color));
                rightbt.setText(title);
                FrameLayout.LayoutParams btparam = new FrameLayout.LayoutParams(DimensionKt.dpToPx(this, 70), DimensionKt.dpToPx(this, 40));
                // The top margin is 104 + 60 × position dp, so the buttons sit at 104, 164 and 224
                // dp down the right edge, 20 px from the side.
                btparam.setMargins(0, DimensionKt.dpToPx(this, 104 + position * 40 + 20 * position), 20, 0);
                rightbt.setLayoutParams(btparam);

                btparam.gravity = Gravity.RIGHT;
                llayout.addView(rightbt);
                rightButtons.add(rightbt);
                rightbt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is read when the button is clicked, from the entry that the
                        // listener captured.
                        JSONObject actionData = item.optJSONObject("action");
                        ActionEntity action = new ActionEntity();
                        if (!TextUtils2.isEmpty("" + actionData)) {
                            action = EntityJsonParser.parseAction(actionData);
                            ActionHandler handler = new ActionHandler(LocationMapActivity.this, action, null, null, null, null);
                            handler.performAction();
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * 执行跳转动作
     */
    private void performAction(Activity parent, ActionEntity action, String strLat, String strLon, String strName) {
        // A null action does nothing; the coordinates and name are not used here.
        if (action != null) {
            ActionHandler handler = new ActionHandler(parent, action, null, null, null, null);
            handler.performAction();
        }
    }
   

    /**
     * Adds the mapdot marker at Global.Latitude and Global.Longitude when both are non-empty and,
     * if toCenter is set, moves the camera there at zoom 14; no marker is added otherwise.
     */
    private void drawMyLocationMarker(Boolean toCenter) {

        Log.d(TAG, "drawMyMarker: " + Global.Latitude + "," + Global.Longitude);

        // 构建Marker图标
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mapdot);

        if (!TextUtils2.isEmpty(Global.Latitude) && !TextUtils2.isEmpty(Global.Longitude)) {
            addMarker(new LatLng(Double.parseDouble(Global.Latitude), Double.parseDouble(Global.Longitude)), bitmap);
            if (toCenter)
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Global.Latitude), Double.parseDouble(Global.Longitude)), 14));
        }

    }

    /**
     * Markers and camera moves come from the request callback, not from this load event.
     */
    @Override
    public void onMapLoaded() {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Includes every point in a single bounds builder; callers must pass a non-empty list, which
     * fitMapToPoints checks.
     */
    private LatLngBounds buildBounds(List<LatLng> pts) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < pts.size(); i++) b.include(pts.get(i));
        return b.build();
    }

    /**
     * Moves the camera so that every point fits with 300 px of padding; it does nothing for a null
     * or empty list or before aMap is set.
     */
    public void fitMapToPoints(List<LatLng> pts) {
        if (pts == null || pts.size() <= 0) return;
        if (aMap == null) return;

        int padding = 300;
        LatLngBounds bounds = buildBounds(pts);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        aMap.moveCamera(cu);
    }
}
