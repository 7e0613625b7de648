/*
 * Shows a map centred on a given or last-known position and searches for points of interest in one
 * of eight fixed categories within a radius around it. onCreate binds the views, forwards
 * lifecycle calls to the MapView and calls init once a centre is known. Tapping a category tile
 * runs selectCategory, which highlights the tile and records currentCategory, and then searchPoi,
 * which starts an asynchronous search. onPoiSearched accepts only results for the latest query,
 * replaces the map's markers through the inner PoiOverlay, whose icons depend on currentCategory,
 * and adds the centre marker again. Marker taps fill in and show a detail panel; map taps and
 * resume hide it.
 */
package com.dalmevio.mse.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;
import app.util2.ViewTintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for tile clicks, map and marker taps, info-window content and
 * search callbacks, so all of those events arrive on the methods below.
 */
public class PoiAroundSearchActivity extends BaseActivity implements
        View.OnClickListener, AMap.OnMapClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
        PoiSearch.OnPoiSearchListener {

    private String logTag = "PoiAroundSearchActivity";

    /**
     * Raw coordinate strings, taken from the intent extras "latitude" and "longitude" or from the
     * location fallback; init parses them into centerPoint.
     */
    private String latitudeText;
    private String longitudeText;
    /**
     * Search centre and position of the centre marker; it stays null when no coordinates were
     * available, and searchPoi then does nothing.
     */
    private LatLonPoint centerPoint;
    private PoiResult poiResult;
    /**
     * Only ever reset to 0 by searchPoi, so every search asks for the first page.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Replaced on every search; onPoiSearched compares each result's query with it so that results
     * of earlier searches are dropped.
     */
    private PoiSearch.Query poiQuery;// Poi查询条件类
    private PoiSearch poiSearch;
    private List<PoiItem> poiItems;// poi数据

    private Marker selectedMarker;
    /**
     * Detail panel and its two text views, looked up in initDetailViews; they stay null if init
     * never ran.
     */
    private RelativeLayout detailLayout;
    private TextView poiNameView;
    private TextView poiAddressView;

    @InjectView(R.id.mapView)
    public MapView mapview;

    /**
     * Obtained from mapview by the first init call; the null check there limits listener and
     * centre-marker setup to one time.
     */
    private AMap aMap;
    /**
     * Position of the last tapped result, parsed in showPoiDetail and used by addSelectedMarker.
     */
    private LatLng selectedLatLng;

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
    /**
     * Marker that init adds at the centre; aMap.clear in onPoiSearched removes it from the map,
     * and the centre marker added there afterwards is not stored here.
     */
    private Marker centerMarker;
    /**
     * Each category string serves both as the search keyword and as the switch key in
     * selectCategory; createIcon matches the same literal values.
     */
    private static final String categoryBus = "公交";
    private static final String categorySubway = "地铁";
    private static final String categoryShopping = "购物";
    private static final String categorySupermarket = "超市";
    private static final String categoryCatering = "餐饮";
    private static final String categoryBank = "银行";
    private static final String categoryHospital = "医院";
    private static final String categoryEntertainment = "娱乐";
    /**
     * Category whose icon PoiOverlay uses for new markers. selectCategory sets it, and onClick
     * calls selectCategory before searchPoi, so the value is in place when results arrive.
     */
    private String currentCategory = categoryBus;

    /**
     * Inner, non-static class, so createIcon reads the activity's currentCategory and resources.
     * The markers list is filled in the same order as poiItems, which lets an index link a marker
     * to its item.
     */
    public class PoiOverlay {
        private AMap aMap;
        private List<PoiItem> poiItems;// poi数据
        private ArrayList<Marker> markers = new ArrayList<Marker>();

        public PoiOverlay(AMap aMap, List<PoiItem> poiItems) {
            this.aMap = aMap;
            this.poiItems = poiItems;
        }

        /**
         * 添加Marker到地图中。
         */
        public void addMarkersToMap() {
            // Marker i is built from item i and carries that item as its object. onMarkerClick
            // relies on this object to tell result markers apart from the centre and selected
            // markers, which carry none.
            for (int i = 0; i < poiItems.size(); i++) {
                Marker marker = aMap.addMarker(createMarkerOptions(i));
                marker.setObject(poiItems.get(i));
                markers.add(marker);
            }
        }

        /**
         * Picks the drawable for currentCategory and decodes it anew on each call, so a page of 20
         * results decodes it 20 times. A category outside the eight cases leaves the result null.
         */
        public BitmapDescriptor createIcon() {
            BitmapDescriptor bitmapDescriptor = null;
            switch (currentCategory) {
                case "公交":
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.map_icon_bus));
                    break;
                case "地铁":
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.map_icon_subway));
                    break;
                case "购物":
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.map_icon_shopping));
                    break;
                case "超市":
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.map_icon_supermaket));
                    break;
                case "餐饮":
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.map_icon_canyin));
                    break;
                case "银行":
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.map_icon_bank));
                    break;
                case "医院":
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.map_icon_hospital));
                    break;
                case "娱乐":
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.map_icon_happy));
                    break;
            }
            return bitmapDescriptor;
        }

        public String getTitleAt(int index) {
            return poiItems.get(index).getTitle();
        }

        public String getSnippetAt(int index) {
            return poiItems.get(index).getSnippet();
        }

        /**
         * The position comes from the item's latitude and longitude, the title and snippet also
         * come from the item, and the icon follows the category current at the moment the marker
         * is built.
         */
        private MarkerOptions createMarkerOptions(int index) {
            LatLng latlng = new LatLng(poiItems.get(index).getLatLonPoint()
                    .getLatitude(), poiItems.get(index).getLatLonPoint()
                    .getLongitude());
            return new MarkerOptions().position(latlng).title(getTitleAt(index))
                    .snippet(getSnippetAt(index)).icon(createIcon());
        }

        /**
         * Linear search by equals over markers. It returns the position, which matches the item's
         * index in poiItems, or -1 when the marker does not belong to this overlay.
         */
        public int indexOfMarker(Marker marker) {
            for (int i = 0; i < markers.size(); i++) {
                if (markers.get(i).equals(marker)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Out-of-range indexes, including the -1 from indexOfMarker, give null instead of
         * throwing.
         */
        public PoiItem getItem(int index) {
            if (index < 0 || index >= poiItems.size()) {
                return null;
            }
            return poiItems.get(index);
        }

        /**
         * Removes the markers from the map but keeps them in the list, so indexOfMarker still
         * finds them afterwards.
         */
        public void removeMarkers() {
            for (Marker mark : markers) {
                mark.remove();
            }
        }

        /**
         * 移动镜头到当前的视角。
         */
        public void zoomToFit() {
            // Does nothing for a null or empty list or a missing map.
            if (poiItems != null && poiItems.size() > 0) {
                if (aMap == null) {
                    return;
                }
                LatLngBounds bounds = buildBounds();
                // The 100 is padding in pixels around the bounds, so markers at the edge are not
                // drawn right at the screen border.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        }

        /**
         * Grows a box until it holds every result. For points at (30.1, 120.2) and (30.3, 120.1),
         * the bounds run from (30.1, 120.1) in the south-west to (30.3, 120.2) in the north-east.
         */
        private LatLngBounds buildBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < poiItems.size(); i++) {
                b.include(new LatLng(poiItems.get(i).getLatLonPoint()
                        .getLatitude(), poiItems.get(i).getLatLonPoint()
                        .getLongitude()));
            }
            return b.build();
        }
    }


    /**
     * Order matters here. The layout must be set before inject, and inject must run before
     * mapview.onCreate because it fills mapview. Coordinates come from the intent; if either is
     * empty the location fallback is tried, and if that also gives nothing, init is skipped and
     * aMap, centerPoint and the detail views stay null.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.poiaroundsearch_activity);
        ButterKnife.inject(PoiAroundSearchActivity.this);
        loadTokenPrefs();
        initTitleBar(getString(R.string.poisearch));
        mapview.onCreate(icicle);

        latitudeText = getIntent().getStringExtra("latitude");
        longitudeText = getIntent().getStringExtra("longitude");

        //地图相关初始化
        if (!TextUtils2.isEmpty(longitudeText) && !TextUtils2.isEmpty(latitudeText)) {
            init();
        } else {
            // The fallback takes the centre from the location helper's last position.
            restartLocation();
            latitudeText = getCurrentLatitude();
            longitudeText = getCurrentLongitude();
            if (!TextUtils2.isEmpty(longitudeText)
                    && !TextUtils2.isEmpty(latitudeText)) {
                init();
            }
        }
        // Tiles are bound even without a centre; searchPoi then returns at its null check.
        bindCategoryClicks();
    }

    /**
     * Routes all eight tiles to onClick, which tells them apart by view id.
     */
    private void bindCategoryClicks() {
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
     * 显示poi详情
     */
    private void showPoiDetail(PoiItem poiItem) {
        poiNameView.setText(poiItem.getTitle());
        poiAddressView.setText(poiItem.getSnippet());
        // The position is read back from the point's string form by splitting on a comma, with the
        // first part as latitude and the second as longitude. A form with no comma, or with
        // non-numeric parts, throws, and onMarkerClick catches that.
        String latlngStr = poiItem.getLatLonPoint() + "";
        String[] latlng = latlngStr.split(",");
        selectedLatLng = new LatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
    }


    /**
     * Parses the coordinate strings, latitude first, into centerPoint, sets up the map once, looks
     * up the detail views and moves the camera to the centre at zoom level 14. Both texts must be
     * non-empty numbers; a non-numeric text makes parseDouble throw.
     */
    private void init() {
        Log.i(logTag,"");
        if ((!TextUtils2.isEmpty(latitudeText))
                && (!TextUtils2.isEmpty(longitudeText))) {
            centerPoint = new LatLonPoint(Double.parseDouble(latitudeText),
                    Double.parseDouble(longitudeText));
        }

        // Only the first call registers the activity as click, marker and info-window handler and
        // places the centre marker; later calls only refresh the views and the camera.
        if (aMap == null) {
            aMap = mapview.getMap();
            //设置地图监听
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            // Anchor (0.5, 0.5) places the icon's centre on the coordinate, instead of its bottom
            // edge.
            centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.marker)))
                    .position(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude())));
        }
        // 初始化属性界面相关
        initDetailViews();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerPoint.getLatitude(),
                centerPoint.getLongitude()), 14));
    }

    /**
     * The empty listener makes the panel clickable, so the panel consumes taps on it instead of
     * letting them fall through to the map beneath.
     */
    private void initDetailViews() {
        detailLayout = (RelativeLayout) findViewById(R.id.poi_detail);
        detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        poiNameView = (TextView) findViewById(R.id.poi_name);
        poiAddressView = (TextView) findViewById(R.id.poi_address);
    }

    /**
     * Returning null from both adapter methods leaves the info window to the map's default
     * rendering, with title and snippet.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Highlights exactly one tile. The chosen tile gets its _g drawable, a tint from ViewTintUtils
     * and main_color text, and the other seven return to their plain drawable and map_text colour.
     * Each case writes all eight tiles, so the previous selection needs no tracking. An unknown
     * category changes no views but is still stored.
     */
    private void selectCategory(String category) {
        switch (category) {
            case categoryBus:
                ivBus.setImageResource(R.drawable.map_bus_g);
                ViewTintUtils.tintImage(ivBus);
                tvBus.setTextColor(getResources().getColor(R.color.main_color));

                ivSubway.setImageResource(R.drawable.map_subway);
                tvSubway.setTextColor(getResources().getColor(R.color.map_text));

                ivShopping.setImageResource(R.drawable.map_shopping);
                tvShopping.setTextColor(getResources().getColor(R.color.map_text));

                ivSupermaket.setImageResource(R.drawable.map_supermaket);
                tvSupermaket.setTextColor(getResources().getColor(R.color.map_text));

                ivCanyin.setImageResource(R.drawable.map_canyin);
                tvCanyin.setTextColor(getResources().getColor(R.color.map_text));

                ivBank.setImageResource(R.drawable.map_bank);
                tvBank.setTextColor(getResources().getColor(R.color.map_text));

                ivHospital.setImageResource(R.drawable.map_hospital);
                tvHospital.setTextColor(getResources().getColor(R.color.map_text));

                ivHappy.setImageResource(R.drawable.map_happy);
                tvHappy.setTextColor(getResources().getColor(R.color.map_text));
                break;
            case categorySubway:
                ivBus.setImageResource(R.drawable.map_bus);
                tvBus.setTextColor(getResources().getColor(R.color.map_text));

                ivSubway.setImageResource(R.drawable.map_subway_g);
                ViewTintUtils.tintImage(ivSubway);
                tvSubway.setTextColor(getResources().getColor(R.color.main_color));

                ivShopping.setImageResource(R.drawable.map_shopping);
                tvShopping.setTextColor(getResources().getColor(R.color.map_text));

                ivSupermaket.setImageResource(R.drawable.map_supermaket);
                tvSupermaket.setTextColor(getResources().getColor(R.color.map_text));

                ivCanyin.setImageResource(R.drawable.map_canyin);
                tvCanyin.setTextColor(getResources().getColor(R.color.map_text));

                ivBank.setImageResource(R.drawable.map_bank);
                tvBank.setTextColor(getResources().getColor(R.color.map_text));

                ivHospital.setImageResource(R.drawable.map_hospital);
                tvHospital.setTextColor(getResources().getColor(R.color.map_text));

                ivHappy.setImageResource(R.drawable.map_happy);
                tvHappy.setTextColor(getResources().getColor(R.color.map_text));
                break;
            case categoryShopping:
                ivBus.setImageResource(R.drawable.map_bus);
                tvBus.setTextColor(getResources().getColor(R.color.map_text));

                ivSubway.setImageResource(R.drawable.map_subway);
                tvSubway.setTextColor(getResources().getColor(R.color.map_text));

                ivShopping.setImageResource(R.drawable.map_shopping_g);
                ViewTintUtils.tintImage(ivShopping);
                tvShopping.setTextColor(getResources().getColor(R.color.main_color));

                ivSupermaket.setImageResource(R.drawable.map_supermaket);
                tvSupermaket.setTextColor(getResources().getColor(R.color.map_text));

                ivCanyin.setImageResource(R.drawable.map_canyin);
                tvCanyin.setTextColor(getResources().getColor(R.color.map_text));

                ivBank.setImageResource(R.drawable.map_bank);
                tvBank.setTextColor(getResources().getColor(R.color.map_text));

                ivHospital.setImageResource(R.drawable.map_hospital);
                tvHospital.setTextColor(getResources().getColor(R.color.map_text));

                ivHappy.setImageResource(R.drawable.map_happy);
                tvHappy.setTextColor(getResources().getColor(R.color.map_text));
                break;
            case categorySupermarket:
                ivBus.setImageResource(R.drawable.map_bus);
                tvBus.setTextColor(getResources().getColor(R.color.map_text));

                ivSubway.setImageResource(R.drawable.map_subway);
                tvSubway.setTextColor(getResources().getColor(R.color.map_text));

                ivShopping.setImageResource(R.drawable.map_shopping);
                tvShopping.setTextColor(getResources().getColor(R.color.map_text));

                ivSupermaket.setImageResource(R.drawable.map_supermaket_g);
                ViewTintUtils.tintImage(ivSupermaket);
                tvSupermaket.setTextColor(getResources().getColor(R.color.main_color));

                ivCanyin.setImageResource(R.drawable.map_canyin);
                tvCanyin.setTextColor(getResources().getColor(R.color.map_text));

                ivBank.setImageResource(R.drawable.map_bank);
                tvBank.setTextColor(getResources().getColor(R.color.map_text));

                ivHospital.setImageResource(R.drawable.map_hospital);
                tvHospital.setTextColor(getResources().getColor(R.color.map_text));

                ivHappy.setImageResource(R.drawable.map_happy);
                tvHappy.setTextColor(getResources().getColor(R.color.map_text));
                break;
            case categoryCatering:
                ivBus.setImageResource(R.drawable.map_bus);
                tvBus.setTextColor(getResources().getColor(R.color.map_text));

                ivSubway.setImageResource(R.drawable.map_subway);
                tvSubway.setTextColor(getResources().getColor(R.color.map_text));

                ivShopping.setImageResource(R.drawable.map_shopping);
                tvShopping.setTextColor(getResources().getColor(R.color.map_text));

                ivSupermaket.setImageResource(R.drawable.map_supermaket);
                tvSupermaket.setTextColor(getResources().getColor(R.color.map_text));

                ivCanyin.setImageResource(R.drawable.map_canyin_g);
                ViewTintUtils.tintImage(ivCanyin);
                tvCanyin.setTextColor(getResources().getColor(R.color.main_color));

                ivBank.setImageResource(R.drawable.map_bank);
                tvBank.setTextColor(getResources().getColor(R.color.map_text));

                ivHospital.setImageResource(R.drawable.map_hospital);
                tvHospital.setTextColor(getResources().getColor(R.color.map_text));

                ivHappy.setImageResource(R.drawable.map_happy);
                tvHappy.setTextColor(getResources().getColor(R.color.map_text));
                break;
            case categoryBank:
                ivBus.setImageResource(R.drawable.map_bus);
                tvBus.setTextColor(getResources().getColor(R.color.map_text));

                ivSubway.setImageResource(R.drawable.map_subway);
                tvSubway.setTextColor(getResources().getColor(R.color.map_text));

                ivShopping.setImageResource(R.drawable.map_shopping);
                tvShopping.setTextColor(getResources().getColor(R.color.map_text));

                ivSupermaket.setImageResource(R.drawable.map_supermaket);
                tvSupermaket.setTextColor(getResources().getColor(R.color.map_text));

                ivCanyin.setImageResource(R.drawable.map_canyin);
                tvCanyin.setTextColor(getResources().getColor(R.color.map_text));

                ivBank.setImageResource(R.drawable.map_bank_g);
                ViewTintUtils.tintImage(ivBank);
                tvBank.setTextColor(getResources().getColor(R.color.main_color));

                ivHospital.setImageResource(R.drawable.map_hospital);
                tvHospital.setTextColor(getResources().getColor(R.color.map_text));

                ivHappy.setImageResource(R.drawable.map_happy);
                tvHappy.setTextColor(getResources().getColor(R.color.map_text));
                break;
            case categoryHospital:
                ivBus.setImageResource(R.drawable.map_bus);
                tvBus.setTextColor(getResources().getColor(R.color.map_text));

                ivSubway.setImageResource(R.drawable.map_subway);
                tvSubway.setTextColor(getResources().getColor(R.color.map_text));

                ivShopping.setImageResource(R.drawable.map_shopping);
                tvShopping.setTextColor(getResources().getColor(R.color.map_text));

                ivSupermaket.setImageResource(R.drawable.map_supermaket);
                tvSupermaket.setTextColor(getResources().getColor(R.color.map_text));

                ivCanyin.setImageResource(R.drawable.map_canyin);
                tvCanyin.setTextColor(getResources().getColor(R.color.map_text));

                ivBank.setImageResource(R.drawable.map_bank);
                tvBank.setTextColor(getResources().getColor(R.color.map_text));

                ivHospital.setImageResource(R.drawable.map_hospital_g);
                ViewTintUtils.tintImage(ivHospital);
                tvHospital.setTextColor(getResources().getColor(R.color.main_color));

                ivHappy.setImageResource(R.drawable.map_happy);
                tvHappy.setTextColor(getResources().getColor(R.color.map_text));
                break;
            case categoryEntertainment:

                ivBus.setImageResource(R.drawable.map_bus);
                tvBus.setTextColor(getResources().getColor(R.color.map_text));

                ivSubway.setImageResource(R.drawable.map_subway);
                tvSubway.setTextColor(getResources().getColor(R.color.map_text));

                ivShopping.setImageResource(R.drawable.map_shopping);
                tvShopping.setTextColor(getResources().getColor(R.color.map_text));

                ivSupermaket.setImageResource(R.drawable.map_supermaket);
                tvSupermaket.setTextColor(getResources().getColor(R.color.map_text));

                ivCanyin.setImageResource(R.drawable.map_canyin);
                tvCanyin.setTextColor(getResources().getColor(R.color.map_text));

                ivBank.setImageResource(R.drawable.map_bank);
                tvBank.setTextColor(getResources().getColor(R.color.map_text));

                ivHospital.setImageResource(R.drawable.map_hospital);
                tvHospital.setTextColor(getResources().getColor(R.color.map_text));

                ivHappy.setImageResource(R.drawable.map_happy_g);
                ViewTintUtils.tintImage(ivHappy);
                tvHappy.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }

        // Stored after the views change; PoiOverlay.createIcon reads it when the next results are
        // drawn.
        currentCategory = category;

    }


    /**
     * Any tap on the map outside a marker hides the detail panel.
     */
    @Override
    public void onMapClick(LatLng arg0) {
        setDetailVisible(false);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel takes no layout space.
     */
    private void setDetailVisible(boolean visible) {
        if (visible) {
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The MapView needs this call forwarded to resume drawing. detailLayout is null when onCreate
     * skipped init, hence the guard.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapview.onResume();
        if (detailLayout != null) {
            setDetailVisible(false);
        }
    }

    /**
     * Each lifecycle call is forwarded to the MapView, which needs them to manage its rendering
     * and saved state.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
    }

    /**
     * Lets the MapView store its state in the same bundle that onCreate later passes to
     * mapview.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }

    /**
     * Only result code 1000 is handled; for any other code nothing happens and no message is
     * shown. A result whose query differs from poiQuery belongs to an earlier search and is
     * dropped silently, so after fast tile taps only the last category is shown.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // An empty page keeps the old markers and only shows the no-result toast.
                    if (poiItems != null && poiItems.size() > 0) {
                        setDetailVisible(false);
                        if (poiOverlay != null) {
                            poiOverlay.removeMarkers();
                        }
                        // clear removes every marker, including the centre marker and markers left
                        // by earlier taps, so the centre marker is added again after the new
                        // results.
                        aMap.clear();
                        poiOverlay = new PoiOverlay(aMap, poiItems);
                        poiOverlay.addMarkersToMap();// 添加到地图
                        // Fitting to the results replaces the zoom-14 view that init set.
                        poiOverlay.zoomToFit();
                        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                                R.drawable.marker)))
                                .position(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude())));

                    } else {
                        //没有搜索结果
                        Toast.makeText(PoiAroundSearchActivity.this, R.string.no_result, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                //没有搜索结果
                Toast.makeText(PoiAroundSearchActivity.this, R.string.no_result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {

    }

    /**
     * 查询Poi
     */
    public void searchPoi(String keyword) {
        // Each call starts a fresh query at page 0 and replaces poiQuery, so onPoiSearched ignores
        // any reply to an older query.
        currentPage = 0;
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        poiQuery = new PoiSearch.Query(keyword, "", "");
        // At most 20 items per page; because currentPage is always 0, only the first 20 results
        // are shown.
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(currentPage);// 设置查第一页

        // Without a centre nothing is searched and the user gets no feedback.
        if (centerPoint != null) {
            try {
                poiSearch = new PoiSearch(this, poiQuery);
                poiSearch.setOnPoiSearchListener(this);
                // Limits the search to a circle of 5000 metres around centerPoint; the true flag
                // asks for results sorted by distance.
                poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 5000, true));//设置周边搜索的中心点以及区域
                poiSearch.searchPOIAsyn();// 异步搜索
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 增加一个选中的标记
     */
    public void addSelectedMarker() {
        // Must follow showPoiDetail, which sets selectedLatLng and the name used as the title. The
        // marker carries no object, so tapping it hides the panel. Each tap on a result adds one
        // more such marker until the next search clears the map.
        aMap.addMarker(new MarkerOptions()
                .position(selectedLatLng)
                .title(poiNameView.getText().toString())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker)).draggable(true)).showInfoWindow();
    }

    /**
     * Result markers carry their PoiItem, while the centre and selected markers carry none and
     * hide the panel instead. The panel is made visible before parsing. Any exception from the
     * cast, the parsing or the marker creation is swallowed, and the panel stays shown. Returning
     * true consumes the tap, so the map's default marker behaviour does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() != null) {
            setDetailVisible(true);
            try {
                PoiItem mCurrentPoi = (PoiItem) marker.getObject();
                selectedMarker = marker;
                showPoiDetail(mCurrentPoi);
                addSelectedMarker();
            } catch (Exception e) {
            }
        } else {
            setDetailVisible(false);
        }
        return true;
    }

    /**
     * Overlay for the current result page; it is null until the first non-empty result and is
     * replaced on each one after that.
     */
    private PoiOverlay poiOverlay;// poi图层

    /**
     * Maps each tile id to its category, and that category string is both highlighted and sent as
     * the search keyword. For example, rl_subway selects categorySubway and then searches for it
     * around the centre.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bus:
                selectCategory(categoryBus);
                searchPoi(categoryBus);
                break;
            case R.id.rl_subway:
                selectCategory(categorySubway);
                searchPoi(categorySubway);
                break;
            case R.id.rl_shopping:
                selectCategory(categoryShopping);
                searchPoi(categoryShopping);
                break;
            case R.id.rl_supermaket:
                selectCategory(categorySupermarket);
                searchPoi(categorySupermarket);
                break;
            case R.id.rl_canyin:
                selectCategory(categoryCatering);
                searchPoi(categoryCatering);
                break;
            case R.id.rl_bank:
                selectCategory(categoryBank);
                searchPoi(categoryBank);
                break;
            case R.id.rl_hospital:
                selectCategory(categoryHospital);
                searchPoi(categoryHospital);
                break;
            case R.id.rl_happy:
                selectCategory(categoryEntertainment);
                searchPoi(categoryEntertainment);
                break;
        }
    }


}
