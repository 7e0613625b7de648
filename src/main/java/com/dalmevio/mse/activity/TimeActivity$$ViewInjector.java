/*
 * Binds TimeActivity's seven view fields by resource id from the source ButterKnife passes in,
 * casting each to its field type. These are the back row, title, right text, the hour and minute
 * input fields and their two lists. A missing id makes findRequiredView fail, naming the field.
 * reset nulls the same seven fields so the activity stops referring to the views.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class TimeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.TimeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_hour, "field 'etHour'");
    target.etHour = (EditText) view;
    view = finder.findRequiredView(source, R.id.lv_hour, "field 'lvHour'");
    target.lvHour = (ListView) view;
    view = finder.findRequiredView(source, R.id.et_minute, "field 'etMinute'");
    target.etMinute = (EditText) view;
    view = finder.findRequiredView(source, R.id.lv_minute, "field 'lvMinute'");
    target.lvMinute = (ListView) view;
  }

  public static void reset(com.dalmevio.mse.activity.TimeActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.etHour = null;
    target.lvHour = null;
    target.etMinute = null;
    target.lvMinute = null;
  }
}
