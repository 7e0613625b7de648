package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.TextUtils2;

/**
 * Picks the place for a form's map field (MapLocationWidget): the device's last located
 * position, with an address the user may write; "确定" hands back the field's "id", "name" and
 * "placeHolder", the address as "value" and {"longitude","latitude","address"} as "json" under
 * Global.MAP_LOCATION_RESULT. AMap's map view needs its native renderer, so no map is drawn.
 */
public class MapLocationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        initTitleBar(TextUtils2.isEmpty(getIntent().getStringExtra("name")) ? getString(R.string.map_location_title)
                : getIntent().getStringExtra("name"));
        restartLocation();
        final String latitude = TextUtils2.isEmpty(Global.Latitude) ? getCurrentLatitude() : Global.Latitude;
        final String longitude = TextUtils2.isEmpty(Global.Longitude) ? getCurrentLongitude() : Global.Longitude;
        final EditText address = findViewById(R.id.et_map_address);
        if (!TextUtils2.isEmpty(Global.Address)) {
            address.setText(Global.Address);
        }
        ((TextView) findViewById(R.id.tv_map_position)).setText(latitude + ":" + longitude);
        TextView confirm = findViewById(R.id.tv_right);
        confirm.setVisibility(android.view.View.VISIBLE);
        confirm.setText(getString(R.string.confirm));
        confirm.setOnClickListener(v -> {
            JSONObject json = new JSONObject();
            try {
                json.put("longitude", longitude);
                json.put("latitude", latitude);
                json.put("address", address.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("name", getIntent().getStringExtra("name"));
            intent.putExtra("placeHolder", getIntent().getStringExtra("placeHolder"));
            intent.putExtra("value", address.getText().length() > 0 ? address.getText().toString() : latitude + ":" + longitude);
            intent.putExtra("json", json.toString());
            setResult(Global.MAP_LOCATION_RESULT, intent);
            finish();
        });
    }
}
