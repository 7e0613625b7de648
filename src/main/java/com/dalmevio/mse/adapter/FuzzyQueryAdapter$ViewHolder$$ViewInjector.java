/*
 * Looks up the key and value text views of a query row by id, failing if either is missing, and
 * reset nulls both fields so the holder drops its views.
 */
package com.dalmevio.mse.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

/**
 * Adapter的ViewHolder注解
 */
public class FuzzyQueryAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FuzzyQueryAdapter.ViewHolder target, Object source) {
    target.tvKey = (TextView) finder.findRequiredView(source, R.id.tv_key, "field 'tvKey'");
    target.tvValue = (TextView) finder.findRequiredView(source, R.id.tv_value, "field 'tvValue'");
  }

  public static void reset(FuzzyQueryAdapter.ViewHolder target) {
    target.tvKey = null;
    target.tvValue = null;
  }
}
