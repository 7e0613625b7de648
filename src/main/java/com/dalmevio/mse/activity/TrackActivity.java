/*
 * Shows a track of positions on an AMap map. It fetches a JSON list of points from the uri in the
 * launching intent, then draws one labelled marker per point and a polyline joining them. Tapping
 * a marker shows that point's address and description in a sliding panel. loadTrackData is the one
 * data path: it clears the list, the latitude-keyed lookup map and the overlays, and its success
 * callback refills them and calls addMarkers and addPolyline; a navigation block in the reply
 * rebuilds the title bar and steers the back key. Reloads come from onResume when the Global
 * back-refresh flag is set, or from a "refreshAction" broadcast received while resumed, and the
 * MapView's lifecycle calls are forwarded from the activity's own.
 */
package com.dalmevio.mse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.TrackEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.MapTagView;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;
import app.util.ToastUtils;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.error.NetworkException;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivity extends BaseActivity {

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
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.trackMap)
    public MapView mMapView;
    @InjectView(R.id.positionAddress)
    public TextView positionAddress;
    @InjectView(R.id.positiontime)
    public TextView positiontime;
    @InjectView(R.id.positionContainer)
    public LinearLayout positionContainer;
    @InjectView(R.id.fl_container)
    public FrameLayout flContainer;
    @InjectView(R.id.tv_line)
    public TextView tvLine;

    private String TAG = "TrackActivity";

    /**
     * Taken from mMapView in onCreate; every marker, polyline and camera call goes through it.
     */
    public AMap aMap;
    /**
     * Request endpoint, read from the intent extra "uri" and also logged after each request is
     * queued.
     */
    private String uri;
    /**
     * Stays null until a reply's navigation block parses; onKeyDown reads it to choose the back
     * behaviour.
     */
    private NavigationEntity navigationEntity;
    /**
     * Reloads the track, then clears the back-refresh flag so a later onResume does not load
     * again, then resumes the map view.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshAction")) {
                loadTrackData();
                Global.Back_refresh = false;
                mMapView.onResume();
            }
        }
    };
    /**
     * Points in reply order; they feed the markers, the polyline and the first camera position.
     * The list is created in onCreate, so loadTrackData cannot run earlier.
     */
    public List<TrackEntity> trackEntities;
    /**
     * Key is the latitude parsed to a double and turned back into a string, so "31.20" and "31.2"
     * both give the key "31.2".
     */
    public  HashMap<String,TrackEntity> trackEntityMap;
    /**
     * Measures with unspecified specs so the view takes its own preferred size, then lays it out
     * at the origin and returns its drawing cache. The view needs no window, but without the
     * measure and layout steps it has no size to draw into.
     */
    public static  Bitmap convertViewToBitmap(View view){
		view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
    /**
     * Static accessors for the navigation field, called from inside the request callback.
     * setNavigation returns whatever it stored, null included.
     */
    public static NavigationEntity getNavigation(TrackActivity trackActivity) {
        return trackActivity.navigationEntity;
    }

    public static NavigationEntity setNavigation(
            TrackActivity trackActivity, NavigationEntity navigationEntity) {
        trackActivity.navigationEntity = navigationEntity;
        return navigationEntity;
    }
    /**
     * Adds one marker per point, labelled with its desc, then centres on the first point and zooms
     * to 13. With an empty list nothing is drawn and the camera stays put. Coordinates are parsed
     * from strings, so a non-numeric value throws NumberFormatException, which the JSONException
     * handlers do not catch.
     */
    public void addMarkers(){
        for (int i = 0; i < trackEntities.size(); i++) {
            TrackEntity trackEntity = trackEntities.get(i);
            addMarker(trackEntity.getDesc(),new LatLng(Double.parseDouble(trackEntities.get(i).getLatitude()), Double.parseDouble(trackEntities.get(i).getLongitude())),trackEntity.getAddress());
        }
        if(trackEntities.size()>0) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(trackEntities.get(0).getLatitude()), Double.parseDouble(trackEntities.get(0).getLongitude()))));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }

    }
    /**
     * Joins all points in list order with a line of width 8 in the main colour, at z-index 1.
     */
    public void addPolyline(){
        List<LatLng> latLngs=new ArrayList<LatLng>();
        for (int i = 0; i < trackEntities.size(); i++) {
            latLngs.add(new LatLng(Double.parseDouble(trackEntities.get(i).getLatitude()),Double.parseDouble(trackEntities.get(i).getLongitude())));
        }
        aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).width(8).color(getResources().getColor(R.color.main_color)).zIndex(1));
    }
    /**
     * Renders a MapTagView showing the time text with padding 5 into a bitmap, and uses that
     * bitmap as the marker icon. The marker carries no title, so the click handler finds its point
     * through trackEntityMap by position.
     */
    public void addMarker(String time,LatLng latLng,String Address){
        MarkerOptions markerOptions = new MarkerOptions();
        MapTagView mapTagView=new MapTagView(this);
        mapTagView.setLineColor(getResources().getColor(R.color.main_color));
        mapTagView.setText(time);
        mapTagView.setPadding(5,5,5,5);
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(convertViewToBitmap(mapTagView)));
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
    }
    /**
     * The list, the lookup map and the map overlays are cleared before the request, so after a
     * successful reply they hold only the new points. A later point with the same latitude
     * replaces an earlier one in the lookup map.
     */
    public void loadTrackData() {
        trackEntities.clear();
        trackEntityMap.clear();
        aMap.clear();
        BaseRequest2 baseRequest2 = HttpClient.getRequest();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String data) {
                // A null body returns early, leaving the cleared list and map empty.
                if(data==null){
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    // optInt gives 0 when "code" is missing, so such a reply is treated as
                    // success; any nonzero code drops the reply.
                    int code=jsonObject.optInt("code");
                    if(code!=0){
                        return;
                    }
                    if(jsonObject.optString("Navigation")!=null){
                        TrackActivity.setNavigation(TrackActivity.this,EntityJsonParser.parseNavigation(TrackActivity.this,jsonObject.optString("Navigation")));
                        // A null parse result still overwrites navigationEntity, which sends the
                        // back key back to default handling; the title bar is rebuilt only for a
                        // non-null entity.
                        if(getNavigation(TrackActivity.this)!=null)
                            new NavigationBar(TrackActivity.this,llBack,tvTitle,tvRight,ivRight,getNavigation(TrackActivity.this),null,rlTopcontainer,tvLine).updateView();
                    }
                    // getJSONArray throws when "data" is missing or not an array; the outer catch
                    // then skips drawing entirely.
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        TrackEntity trackEntity=new TrackEntity();
                        // Each field is read on its own, so a missing key only leaves that
                        // property unset; an entry without both coordinates is skipped.
                        try{
                            trackEntity.setAddress(object.getString("address"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            trackEntity.setDesc(object.getString("desc"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            trackEntity.setLen(object.getString("len"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            trackEntity.setLongitude(object.getString("longitude"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            trackEntity.setLatitude(object.getString("latitude"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        if(trackEntity.getLatitude()==null||trackEntity.getLongitude()==null){
                            continue;
                        }
                            // Keyed by the latitude's double string form, the same form the
                            // marker click uses for its lookup.
                            trackEntityMap.put(Double.parseDouble(trackEntity.getLatitude())+"",trackEntity);
                            trackEntities.add(trackEntity);

                    }
                    // Drawing waits until the whole array is read, so a JSONException from a
                    // malformed entry aborts drawing for every point.
                    addMarkers();
                    addPolyline();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Stream replies are ignored; only the string variant fills the track.
            @Override
            public void success(InputStream inputStream, long contentLength) {

            }
        };

        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String message) {
                // A failure only shows its message, and the cleared map stays empty.
                Toast.makeText(TrackActivity.this, message, Toast.LENGTH_SHORT).show();
            }

        };


        try {
            baseRequest2.enqueue(4098, uri, URLParams.getURLParams(), successCallback, failureCallback, TrackActivity.this);
        } catch (NetworkException e) {
            // If the request cannot be queued, the base class's loading dialog is dismissed and
            // the tip string is shown.
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
        Log.i(TAG, uri);
    }

    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshAction");
        // Pairs with the unregister in onPause, which assumes this ran in the matching onResume.
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracklayout);
        ButterKnife.inject(this);
        loadTokenPrefs();
        initTitleBar("");
        uri = getIntent().getStringExtra("uri");
        // The map view needs onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        aMap=mMapView.getMap();
        // Zoom 15 holds until a reply moves the camera to the first point at zoom 13.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        // Both collections are created before loadTrackData, whose first step is clearing them.
        trackEntityMap=new HashMap<>();
        trackEntities=new ArrayList<>();
        // Loaded once and reused for every marker tap.
        final Animation animation=AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_bottom);
        loadTrackData();
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the map outside any marker hides the detail panel.
                positionContainer.setVisibility(View.GONE);
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                // Converts the marker's latitude to a string the same way the keys were built when
                // filling the lookup map.
                TrackEntity trackEntity=trackEntityMap.get(marker.getPosition().latitude+"");
                positionAddress.setText(trackEntity.getAddress());
                positiontime.setText(trackEntity.getDesc());
                positionContainer.setVisibility(View.VISIBLE);
                positionContainer.startAnimation(animation);
                // Returning false leaves the event unconsumed, so the map's own marker handling
                // also runs.
                return false;
            }
        });
    }
        @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded so the map view ends its lifecycle together with the activity.
        mMapView.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no navigation loaded, the default back handling runs.
            if (navigationEntity == null)
                return super.onKeyDown(keyCode, event);
            // A limited back returns false without calling super, so the default back handling in
            // onKeyDown is skipped.
            if (navigationEntity.isLimit_back())
                return false;
            // A configured back action runs through ActionHandler with llBack as its view, and the
            // default handling is skipped.
            if (navigationEntity.getBack_action() != null) {
                ActionHandler actionHandler = new ActionHandler(this,
                        navigationEntity.getBack_action(), llBack, null,
                        null, null);
                actionHandler.performAction();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        if (refreshReceiver != null) {
            // Unregistering here pairs with the registration done in each onResume.
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRefreshReceiver();
        // Reloads only when the back-refresh flag is set and Back_Index is 0. The flag is then
        // cleared so later resumes do not repeat the load.
        if (Global.Back_refresh) {
            if (Global.Back_Index == 0) {
                loadTrackData();
                Global.Back_refresh = false;
            }
        }
        mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map view keeps its own state in the bundle that onCreate later
        // receives.
        mMapView.onSaveInstanceState(outState);
    }
}
