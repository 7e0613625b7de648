/*
 * Shows a grid of image values taken from the WidgetEntity passed in the launching intent under
 * "data", and returns the value the user taps to the caller. The widget's select string is split
 * on "#" into values; that one array backs both the ImagePagerAdapter and the click handler, so a
 * grid position indexes straight into it. A tap or the right-hand text both set result code 2152
 * with the widget id, the latter with empty strings. Back finishes without setting a result.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import app.adapter.ImagePagerAdapter;
import app.file.TextUtils2;

/**
 *单选图片
 */
public class Single_NetImageActivity extends BaseActivity {
    private TextView titleView,rightView;
    private View backView;
    private GridView gridView;
    public String[] values;
    public String selection = "";
    public WidgetEntity widget;
    public ImagePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.single_netiimageactivity);
        initUI();
    }

    private void initUI(){
        backView = findViewById(R.id.ll_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        gridView = (GridView) findViewById(R.id.singleGV);

        // The caller must supply the widget under "data", because getSelect and getId are later
        // called on it without a check.
        widget = (WidgetEntity) getIntent().getSerializableExtra("data");

        rightView.setText("清空");
        titleView.setText("图片单选");
        selection = widget.getSelect();

        // "#"-separated list of image values
        if(!TextUtils2.isEmpty(selection)){
            // For example, "a#b" gives ["a","b"] and "a" gives a one-element array. String.split
            // drops trailing empty parts, so "a#b#" also gives ["a","b"].
            if(selection.contains("#")){
                values  =  selection.split("#");
            }else{
                values = new String[1];
                values[0] = selection;
            }
        }

        // When the selection is empty, values stays null and the grid gets no adapter, so there
        // are no items to click.
        if(values != null){
            adapter = new ImagePagerAdapter(values,Single_NetImageActivity.this,widget);
            gridView.setAdapter(adapter);

        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("id",widget.getId());
                intent.putExtra("value",values[position]);
                // "value" and "json" carry the same string here.
                intent.putExtra("json",values[position]);
                setResult(2152, intent);
                finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returns empty "value" and "json" with the same result code, so the caller receives a
        // cleared selection rather than a cancel.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id",widget.getId());
                intent.putExtra("value","");
                intent.putExtra("json","");
                setResult(2152, intent);
                finish();
            }
        });
    }
}
