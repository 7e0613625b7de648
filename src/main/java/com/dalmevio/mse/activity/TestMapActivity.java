/*
 * Shows an AMap map centred on one fixed coordinate at zoom 14 with a single draggable marker
 * drawn from a drawable. ButterKnife.inject fills the view fields before they are used. The
 * MapView must receive onCreate with the saved state before getMap is called. After that it must
 * receive onResume, onPause, onSaveInstanceState and onDestroy as the activity does.
 */
package com.dalmevio.mse.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.taizou.yfsaas.R;

/**
 *地图测试
 */
public class TestMapActivity extends BaseActivity {

    @InjectView(R.id.map)
    public MapView map;
    @InjectView(R.id.map_button)
    public Button mapButton;

    private UiSettings uiSettings;
    private AMap amap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, or Android rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_widget);
        ButterKnife.inject(this);
        loadTokenPrefs();

        map.onCreate(savedInstanceState);
        // amap is null on every new activity instance, so the marker and camera are set up once
        // per onCreate.
        if (amap == null) {
            amap = map.getMap();
            uiSettings = amap.getUiSettings();
            amap.addMarker(new MarkerOptions()
                    .position(new LatLng(39.102556, 117.211879))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(),  R.drawable.marker)))
                    .draggable(true));
            // The camera target matches the marker position, so the marker opens in the centre of
            // the view.
            amap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(39.102556, 117.211879), 14));

            // Only the on-screen zoom buttons are turned off.
            uiSettings.setZoomControlsEnabled(false);
        }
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
        map.onDestroy();
    }
}
