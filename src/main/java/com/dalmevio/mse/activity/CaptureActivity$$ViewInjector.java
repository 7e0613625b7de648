/*
 * Binds CaptureActivity's six public view fields to the views with matching ids in the inflated
 * layout, and clears them again. inject looks up each id in source through the ButterKnife finder,
 * which fails with the quoted field name if the view is absent, and casts it to the field's type.
 * reset sets every field back to null so the activity keeps no view references.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.qrcode.view.ViewfinderView;
import com.taizou.yfsaas.R;

public class CaptureActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CaptureActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.lightPress, "field 'lightPress'");
    target.lightPress = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtResult, "field 'txtResult'");
    target.txtResult = (TextView) view;
    view = finder.findRequiredView(source, R.id.viewfinder_view, "field 'viewfinderView'");
    target.viewfinderView = (ViewfinderView) view;
  }

  public static void reset(CaptureActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.lightPress = null;
    target.txtResult = null;
    target.viewfinderView = null;
  }
}
