/*
 * Screen that only sets the activity_empty layout on top of BaseActivity.
 */
package com.dalmevio.mse.activity;

import android.os.Bundle;

import com.taizou.yfsaas.R;

public class EmptyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
    }
}
