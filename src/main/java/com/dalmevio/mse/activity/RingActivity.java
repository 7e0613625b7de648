/*
 * Shows a RingView filled with fixed sample data under a title bar. The bar's back area closes the
 * screen and its right-hand text is hidden. onCreate inflates and binds the layout, sets up the
 * bar, then gives the ring three colours and three values and starts it.
 */
package com.dalmevio.mse.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.view.RingView;
import com.taizou.yfsaas.R;

import app.main.common.chart.RingException;

public class RingActivity extends BaseActivity {

    @InjectView(R.id.ring)
    public RingView ring;

    @InjectView(R.id.ll_back)
    public LinearLayout llBack;

    @InjectView(R.id.tv_title)
    public TextView tvTitle;

    @InjectView(R.id.tv_right)
    public TextView tvRight;

    private void initViews() {
        tvRight.setVisibility(View.GONE);

        tvTitle.setText(getString(R.string.ringview));
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_ringview);
        ButterKnife.inject(this);
        initViews();

        // Colours and values are parallel three-element arrays, paired by index. A RingException
        // from start is only printed, so the screen stays open.
        ring.setColors(new int[]{Color.RED, Color.GREEN, Color.BLUE});
        ring.setValues(new int[]{1, 3, 2});
        try {
            ring.start();
        } catch (RingException e) {
            e.printStackTrace();
        }
    }
}
