/*
 * Shows a map around a fixed centre point and searches for points of interest within 5000 metres
 * of it, drawing the results as markers. onCreate binds the views, sets up the map and its
 * listeners, and places a centre marker. searchPoi sends an asynchronous query, and its result
 * comes back in onPoiSearched, which replaces every map overlay with a new PoiMarkerOverlay plus
 * the centre marker and a circle. Marker selection is held in selectedMarker and undone by
 * deselectMarker, which asks the current overlay for the marker's position to choose its icon. The
 * MapView lifecycle is forwarded from the matching activity callbacks.
 */
package com.dalmevio.mse.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchActivity extends  BaseActivity
        implements  View.OnClickListener,
        AMap.OnMapClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener,
        PoiSearch.OnPoiSearchListener {


    /**
     * These fields are public rather than private because the generated injector assigns them
     * directly.
     */
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.mapView)
    public MapView mapView;
    @InjectView(R.id.iv_bus)
    public ImageView ivBus;
    @InjectView(R.id.tv_bus)
    public TextView tvBus;
    @InjectView(R.id.rl_bus)
    public RelativeLayout rlBus;
    @InjectView(R.id.iv_subway)
    public ImageView ivSubway;
    @InjectView(R.id.tv_subway)
    public TextView tvSubway;
    @InjectView(R.id.rl_subway)
    public RelativeLayout rlSubway;
    @InjectView(R.id.iv_shopping)
    public ImageView ivShopping;
    @InjectView(R.id.tv_shopping)
    public TextView tvShopping;
    @InjectView(R.id.rl_shopping)
    public RelativeLayout rlShopping;
    @InjectView(R.id.iv_supermaket)
    public ImageView ivSupermaket;
    @InjectView(R.id.tv_supermaket)
    public TextView tvSupermaket;
    @InjectView(R.id.rl_supermaket)
    public RelativeLayout rlSupermaket;
    @InjectView(R.id.iv_canyin)
    public ImageView ivCanyin;
    @InjectView(R.id.tv_canyin)
    public TextView tvCanyin;
    @InjectView(R.id.rl_canyin)
    public RelativeLayout rlCanyin;
    @InjectView(R.id.iv_bank)
    public ImageView ivBank;
    @InjectView(R.id.tv_bank)
    public TextView tvBank;
    @InjectView(R.id.rl_bank)
    public RelativeLayout rlBank;
    @InjectView(R.id.iv_hospital)
    public ImageView ivHospital;
    @InjectView(R.id.tv_hospital)
    public TextView tvHospital;
    @InjectView(R.id.rl_hospital)
    public RelativeLayout rlHospital;
    @InjectView(R.id.iv_happy)
    public ImageView ivHappy;
    @InjectView(R.id.tv_happy)
    public TextView tvHappy;
    @InjectView(R.id.rl_happy)
    public RelativeLayout rlHappy;
    private Marker lastClickedMarker;
    private String TAG = "PoiSearchActivity";
    /**
     * The marker last tapped that carries a PoiItem, or null when nothing is selected;
     * deselectMarker must only run while it is non-null.
     */
    private Marker selectedMarker;
    private RelativeLayout headerLayout;
    private PoiMarkerOverlay poiOverlay;// poi图层
    /**
     * Reset to 0 on every search, so only the first page of results is requested.
     */
    private  int pageNum=0;
    private List<PoiItem> poiItems;// poi数据
    private AMap aMap;
    private Marker centerMarker;
    /**
     * Serves as the search bound's centre, the drawn circle's centre, and the place for the
     * initial camera and centre marker.
     */
    private LatLonPoint centerPoint = new LatLonPoint(39.993167, 116.473274);
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    private PoiResult poiResult; // poi返回的结果
    private TextView tvNoticeFirst, tvNoticeSecond;
    private String keyword = "";
    private String cityName = "北京市";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before inject, inject must fill mapView before
        // mapView.onCreate, and the MapView must be created before init calls getMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poisearch);
        ButterKnife.inject(this);
        mapView.onCreate(savedInstanceState);
        loadTokenPrefs();
        initTitleBar(getString(R.string.poisearch));

        init();
        setClickListeners();
    }

    /**
     * 设置各分类按钮的点击事件
     */
    private void setClickListeners() {
        // All eight category containers route their clicks to this activity's onClick.
        rlBus.setOnClickListener(this);
        rlSubway.setOnClickListener(this);
        rlShopping.setOnClickListener(this);
        rlSupermaket.setOnClickListener(this);
        rlCanyin.setOnClickListener(this);
        rlBank.setOnClickListener(this);
        rlHospital.setOnClickListener(this);
        rlHappy.setOnClickListener(this);
    }


    /**
     * Holds ten entries, one per result index 0 to 9; markers at index 10 and above use
     * marker_other_highlight instead. Both getMarkerIcon and deselectMarker read this array, so
     * their icons agree.
     */
    private int[] markerIcons = {R.drawable.map_bus, R.drawable.map_bus,
            R.drawable.map_bus, R.drawable.map_bus,
            R.drawable.map_bus, R.drawable.map_bus,
            R.drawable.map_bus, R.drawable.map_bus,
            R.drawable.map_bus, R.drawable.map_bus};

    // 取消选中的marker
    private void deselectMarker() {
        // Restores the icon getMarkerIcon first gave this marker, using the marker's position in
        // the overlay's list: index 3 gets markerIcons[3], while index 12 gets
        // marker_other_highlight. Callers check selectedMarker for null first.
        int index = poiOverlay.indexOfMarker(selectedMarker);
        if(index < 10) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcons[index])));
        } else {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.marker_other_highlight)));
        }
        // A null value tells onMapClick and onMarkerClick that nothing is selected.
        selectedMarker = null;
    }
    private void init(){
        Log.i(TAG, "");
        // The bus category is shown as highlighted from the start.
        ivBus.setImageResource(R.drawable.map_bus_g);
        tvBus.setTextColor(getResources().getColor(R.color.main_color));
        try {
            // An AMapException here is printed and start-up continues.
            NearbySearch.getInstance(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // The guard makes the listeners and the centre marker be added only on the first call,
        // while the camera move below runs every time.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            // An anchor of 0.5, 0.5 centres the icon on the point instead of resting its bottom
            // edge there.
            centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.point4)))
                    .position(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude())));

        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude()), 14));
    }
    public void searchPoi() {
        // Every call builds a new query object. onPoiSearched compares results against poiQuery,
        // so results from an earlier query are ignored.
        pageNum = 0;
        poiQuery = new PoiSearch.Query(keyword, "", cityName);
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);//设置查询页码
        if (centerPoint != null) {
            try {
                poiSearch = new PoiSearch(this, poiQuery);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 5000, true));// 设置周边搜索的中心点以及区域
                // Returns at once; the result arrives later in onPoiSearched through the listener
                // set above.
                poiSearch.searchPOIAsyn();// 异步搜索
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map restores the normal icon of any selected marker.
        if(selectedMarker != null) {
            deselectMarker();
        }
    }

    /**
     * marker点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Only markers with an attached object, which addMarkers sets to a PoiItem, can be
        // selected. The centre marker has none, so tapping it just clears any selection.
        if(marker.getObject() != null) {
            try {
                // If this cast throws, the empty catch leaves the selection unchanged.
                PoiItem mCurrentPoi = (PoiItem)marker.getObject();
                if(selectedMarker == null) {
                    selectedMarker = marker;

                } else {
                    // The old marker's icon is restored before switching. Tapping the same marker
                    // again deselects it and then selects it again.
                    deselectMarker();
                    selectedMarker = marker;
                }
                lastClickedMarker = marker;
            }catch (Exception e){

            }

        } else if (selectedMarker != null) {
            deselectMarker();
        }


        // Returning true consumes the click, so the map skips its default marker-click handling.
        return true;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // With null from both adapter methods, the SDK's default info window is used.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only result code 1000 is handled; any other code gives no feedback.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops late results whose query is no longer the current poiQuery.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    // 取得第一页的poiitem数据，页数从数字0开始
                    poiItems = poiResult.getPois();
                    poiResult.getSearchSuggestionCitys();

                    // With an empty result, a toast is shown and the map keeps its previous
                    // markers.
                    if (poiItems != null && poiItems.size() > 0) {
                        // The deselect has to happen before the overlay is replaced, because
                        // deselectMarker looks up the index in the old overlay.
                        if(selectedMarker != null) {
                            deselectMarker();
                        }

                        if (poiOverlay != null) {
                            poiOverlay.removeMarkers();
                        }
                        // This clears every overlay, including the centre marker and the circle,
                        // which is why both are drawn again below.
                        aMap.clear();
                        poiOverlay = new PoiMarkerOverlay(aMap, poiItems);
                        poiOverlay.addMarkers();
                        // Fits the camera to all results with 100 pixels of padding.
                        poiOverlay.zoomToBounds();
                        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.point4)))
                                .position(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude())));
                        // A radius of 5000 matches the search bound, so the circle outlines the
                        // searched area; the fill alpha is 50 of 255.
                        CircleOptions circleOptions = new CircleOptions().center(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude())).radius(5000)
                                .strokeColor(Color.BLUE) //边框
                                .fillColor(Color.argb(50, 1, 1, 1))
                                .strokeWidth(2);
                        aMap.addCircle(circleOptions);
                    } else {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(this,
                                getString(R.string.no_result), 0)
                                .show();
                    }
                }
            } else {
                // Reached when the result or its query is null.
                Toast.makeText(this, getString(R.string.no_result), 0)
                        .show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public static int[] getMarkerIcons(PoiSearchActivity activity) {
        // Hands out the activity's own array rather than a copy.
        return activity.markerIcons;
    }

    /**
     * 在地图上显示poi搜索结果的标记
     */
    public class PoiMarkerOverlay {
        private AMap aMap;
        private List<PoiItem> poiItems;
        /**
         * Filled in the same order as poiItems, so a marker's index here equals its PoiItem's
         * index, and indexOfMarker relies on that.
         */
        private ArrayList<Marker> markers = new ArrayList<>();
        public PoiMarkerOverlay(AMap aMap, List<PoiItem> poiItems) {
            this.aMap = aMap;
            this.poiItems = poiItems;
        }

        /**
         * 创建包含所有poi的显示范围
         */
        private LatLngBounds buildBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            // Every item widens the bounds to include its point. zoomToBounds only calls this with
            // at least one item.
            for (int i = 0;i<poiItems.size();i++) {
                b.include(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(),
                        poiItems.get(i).getLatLonPoint().getLongitude()));
            }
            return b.build();
        }

        private MarkerOptions createMarkerOptions(int index) {
            return new MarkerOptions()
                    .position(new LatLng(poiItems.get(index).getLatLonPoint().getLatitude(),
                            poiItems.get(index).getLatLonPoint().getLongitude()))
                    .title(getTitle(index))
                    .snippet(getSnippet(index))
                    .icon(getMarkerIcon(index));
        }

        public void addMarkers() {
            // Marker i gets poiItems[i] attached, and onMarkerClick casts it back to a PoiItem.
            for(int i = 0;i<poiItems.size();i++) {
                Marker marker = aMap.addMarker(createMarkerOptions(i));
                marker.setObject(poiItems.get(i));
                markers.add(marker);
            }
        }

        public BitmapDescriptor getMarkerIcon(int index) {
            // Indexes 0 to 9 take their icon from markerIcons; the rest share a single icon.
            if(index < 10) {
                return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcons[index]));
            }
            // 如果不是前十需要自定义marker点
            return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.marker_other_highlight));
        }

        public int indexOfMarker(Marker marker) {
            // A linear search by equals that returns -1 when the marker is not part of this
            // overlay.
            for(int i = 0;i<markers.size();i++) {
                if( markers.get(i).equals(marker)) {
                    return i;
                }
            }
            return -1;
        }

        public PoiItem getPoiItem(int index) {
            // An out-of-range index yields null instead of throwing.
            if(index<0||index>=poiItems.size()) {
                return null;
            }

            return poiItems.get(index);
        }

        public String getSnippet(int index) {

            return poiItems.get(index).getSnippet();
        }


        public String getTitle(int index) {


            return poiItems.get(index).getTitle();
        }


        public void removeMarkers() {

            // Takes each of this overlay's markers off the map.
            for(Marker marker : markers) {
                marker.remove();
            }
        }
        /**
         * 将地图视野移动到包含所有poi的范围
         */
        public void zoomToBounds() {
            // Does nothing when there are no items or no map, so bounds are never built from an
            // empty list.
            if (poiItems != null) {
                if (poiItems != null && poiItems.size() > 0) {
                    if (aMap == null)
                        return;
                    LatLngBounds bounds = buildBounds();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                }

            }
        }

    }

}
