/*
 * Binds the seven views of BoundActivity's layout (the title bar, the bound grid and the min and
 * max inputs) to the activity's public fields. `reset` nulls those fields again. Each lookup in
 * `inject` requires its id to exist in `source` and casts the view it finds to the field's
 * declared type.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class BoundActivity$$ViewInjector {
  /**
   * A missing id makes `findRequiredView` fail, with the quoted field name in its message. A view
   * of another type makes the cast throw, so the layout and these fields must stay in step.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.BoundActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.gv_bounds, "field 'gvBounds'");
    target.gvBounds = (GridView) view;
    view = finder.findRequiredView(source, R.id.et_min, "field 'etMin'");
    target.etMin = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_max, "field 'etMax'");
    target.etMax = (EditText) view;
  }

  /**
   * Releases every view reference that `inject` assigned.
   */
  public static void reset(com.dalmevio.mse.activity.BoundActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTopcontainer = null;
    target.gvBounds = null;
    target.etMin = null;
    target.etMax = null;
  }
}
