/*
 * Shows a map of nearby points fetched from the server, with a label marker for each point plus a
 * marker at the position stored in Global. onCreate reads the title, URIs and post parameters from
 * the Intent, forwards onCreate to the MapView, and initMap starts the request and enables the
 * my-location layer. On success, the response updates the title bar, adds the markers and moves
 * the camera to the first point. Tapping a marker matches it back to its entry by coordinates and
 * offers that entry's action or navigation in an external map app. The activity also acts as the
 * map's location source, creating a location client on activate and destroying it on deactivate
 * and in onDestroy.
 */
package com.dalmevio.mse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.NearByMapEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;
import app.util2.BaseUriUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NearByMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener,
        AMap.InfoWindowAdapter, LocationSource, AMapLocationListener {

    @InjectView(R.id.iv_right)
    public ImageView ivRight;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.map)
    public MapView map;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;
    @InjectView(R.id.tv_line)
    public TextView tvLine;

    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Null until the response is parsed. addMarkers and onMarkerClick both index into it.
     */
    public List<NearByMapEntity> nearByEntities;
    /**
     * actionUri is appended to the base address to form the request URL. pageUri is only written
     * to the log.
     */
    private String pageUri, actionUri;
    /**
     * Extra request parameters from the Intent. An "http" key in it also replaces the base
     * address.
     */
    private Map<String, String> postMap;
    private String pageTitle;

    private String tag = "NearByMapActivity";

    /**
     * Set by activate and cleared by deactivate. Fixes reach the map only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private NavigationEntity navigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearbymap);
        ButterKnife.inject(this);
        // Called before initMap, whose request sends token.
        loadTokenPrefs();
        pageTitle = getIntent().getStringExtra("title");
        pageUri = getIntent().getStringExtra("uri");
        actionUri = getIntent().getStringExtra("actionUri");
        postMap = (Map<String, String>) getIntent().getSerializableExtra("postMap");
        if (!TextUtils2.isEmpty(pageTitle)) {
            initTitleBar(pageTitle);
        } else {
            initTitleBar(getString(R.string.nearbyhouse));
        }

        // The MapView has to receive onCreate before initMap asks it for its map.
        map.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * Renders a view that was never attached to a window. UNSPECIFIED specs let it take its
     * natural size, layout places it at the origin, and the drawing cache built from that is
     * returned as the bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys the location client before the MapView is destroyed.
        deactivate();
        map.onDestroy();
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            }
        }
    }

    /**
     * Sets zoom 15 at once. The request is asynchronous, so when its response arrives it moves the
     * camera again to zoom 14.
     */
    private void setupMyLocation() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * requestData is called before setupMyLocation, but it only queues the request. The location
     * layer is set up immediately after.
     */
    private void initMap() {
        aMap = map.getMap();
        uiSettings = aMap.getUiSettings();
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        requestData();
        setupMyLocation();
    }

    // 添加POI点
    private Marker addMarker(LatLng latLng, Bitmap drawable) {
        // 地图没有初始化完成
        if (aMap == null || latLng == null) {
            // Returns null without adding anything while the map or the point is missing.
            return null;
        }

        Marker mMarker;
        // An anchor of (0.5, 1) puts the bitmap's bottom centre on the point, so the label sits
        // above the location.
        mMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(drawable)));

        return mMarker;
    }

    /**
     * Each entity gets its own inflated label, rendered to a bitmap with its name. Coordinates are
     * parsed with Double.parseDouble, so a non-numeric value throws NumberFormatException. One
     * more marker, using the stock marker image, goes at the Global coordinates only if both are
     * non-empty.
     */
    private void addMarkers() {
        for (int i = 0; i < nearByEntities.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_mappop, null);
            ViewTintUtils.tintBackground(view.findViewById(R.id.ll_map_name));
            TextView tvMapName = ((TextView) view.findViewById(R.id.tv_map_name));
            tvMapName.setText(nearByEntities.get(i).getName());
            Bitmap bitmap = convertViewToBitmap(view);
            addMarker(
                    new LatLng(Double.parseDouble(nearByEntities.get(i).getLatitude()), Double.parseDouble(nearByEntities
                            .get(i).getLongitude())), bitmap);
        }
        Bitmap markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
        if (!TextUtils2.isEmpty(Global.Latitude) && !TextUtils2.isEmpty(Global.Longitude)) {
            addMarker(new LatLng(Double.parseDouble(Global.Latitude), Double.parseDouble(Global.Longitude)), markerIcon);
        }

    }

    /**
     * The parameters start as a copy of postMap. The fixed keys token, b_v, b_p, udid and b_w are
     * put afterwards and overwrite any postMap entries with the same names. The "http" entry stays
     * in the parameters as well.
     */
    private void requestData() {
        final BaseRequest2 mRequest = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String response) {
                // The dialog shown before enqueue is dismissed first, even when the response is
                // null.
                loadingDialog.dismiss();
                if (response == null) {
                    return;
                }
                checkVersion(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optString yields an empty string when the key is absent, which sets
                    // navigation to null. A JSONException instead leaves navigation at its
                    // previous value.
                    String navigationJson = json.optString("Navigation");
                    if (!TextUtils2.isEmpty(navigationJson)) {
                        navigation = EntityJsonParser.parseNavigation(NearByMapActivity.this, navigationJson);
                    } else {
                        navigation = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not the JSON parse succeeded.
                new NavigationBar(NearByMapActivity.this, llBack, tvTitle, tvRight, ivRight, navigation, null,
                        rlTopcontainer, tvLine).updateView();
                nearByEntities = EntityJsonParser.parseNearByMaps(NearByMapActivity.this, response);
                addMarkers();
                // Only the first entity decides where the camera moves. An empty list leaves the
                // zoom-15 view.
                if (nearByEntities.size() > 0) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(nearByEntities.get(0)
                            .getLatitude()), Double.parseDouble(nearByEntities.get(0).getLongitude())), 14));
                }
            }

            @Override
            public void success(InputStream inputStream, long contentLength) {
            }
        };

        FailureCallback failureCallback = new FailureCallback() {

            @Override
            public void fail(String errorMessage) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(NearByMapActivity.this, errorMessage);
            }
        };
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        String http = "";
        if (postMap != null) {
            for (String key : postMap.keySet()) {
                map.put(key, postMap.get(key));
                if (key.equals("http")) {
                    http = postMap.get(key);
                }
            }
        }
        map.put("token", token);
        map.put("b_v", urlManager.getVersion());
        map.put("b_p", "android");
        map.put("udid", urlManager.getUdId());
        map.put("b_w", UrlManager.getScreenWidth(this) + "");
        // Example: postMap {"http": H} with actionUri "/a" gives H + "/a". Without that key, the
        // URL is baseUri + "/a".
        String url = !TextUtils2.isEmpty(http) ? http + actionUri : baseUri + actionUri;
        try {
            mRequest.enqueue(4098, url, map, successCallback, failureCallback, this);
            Log.i(tag, pageUri);
        } catch (Exception e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Double markerLat = marker.getPosition().latitude;
        Double markerlng = marker.getPosition().longitude;
        for (int i = 0; i < nearByEntities.size(); i++) {
            // 经纬度保留6位小数后再与标记点比较
            Double localLat = new BigDecimal(Double.parseDouble(nearByEntities.get(i).getLatitude())).setScale(6,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            Double localLng = new BigDecimal(Double.parseDouble(nearByEntities.get(i).getLongitude())).setScale(6,
                    BigDecimal.ROUND_HALF_UP).doubleValue();

            if (markerLat.doubleValue() == localLat.doubleValue() && markerlng.doubleValue() == localLng.doubleValue()) {
                ActionEntity action = nearByEntities.get(i).getAction();
                String name = nearByEntities.get(i).getName();
                // Cuts from the first "[" to the first "]" when the name ends with "]". For
                // example, "Park[East]" becomes "Park". replace removes every copy of that
                // bracketed text.
                if (name.endsWith("]") && name.contains("[")) {
                    int start = name.indexOf("[");
                    int end = name.indexOf("]");
                    name = name.replace(name.substring(start, end + 1), "");
                }
                showActionDialog(this, action, markerLat + "", markerlng + "", name);
            }
        }
        return false;
    }

    /**
     * The coordinates passed in are the marker's own, already turned into strings. "查看详情" (view
     * details) runs the action only when there is one. The other two buttons hand the point and
     * its name to the AMap or Baidu navigation helpers.
     */
    private void showActionDialog(final Activity activity, final ActionEntity action, final String targetLatitude,
            final String targetLongitude, final String targetName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_logo);
        builder.setTitle("请选择");
        builder.setMessage("你想要执行哪项操作？");
        builder.setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    new ActionHandler(activity, action, null, null, null, null).performAction();
                }
            }
        });
        builder.setNegativeButton("高德导航", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseUriUtil.navigateWithAmap(activity, targetLatitude, targetLongitude, targetName);
            }
        });
        builder.setNeutralButton("百度导航", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseUriUtil.navigateWithBaiduMap(activity, targetLatitude, targetLongitude, targetName);
            }
        });
        builder.show();
    }

}
