/*
 * Binds the seven view fields of FindReleaseActivity to their layout views by resource id, and
 * clears them again. inject looks each view up in the given source through the ButterKnife finder
 * and casts it to the field's type, and reset sets the same fields back to null.
 */
package com.dalmevio.mse.activity;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class FindReleaseActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout without one of these ids fails here instead of leaving
   * the field null. The quoted string names the field in that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final FindReleaseActivity target, Object source) {
    target.etContent = (EditText) finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.gvFindrelease = (GridView) finder.findRequiredView(source, R.id.gv_findrelease, "field 'gvFindrelease'");
    target.llAllcontainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_allcontainer, "field 'llAllcontainer'");
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
  }

  /**
   * Drops only these view references, so the target stops holding views it no longer shows. It
   * leaves every other field of the target alone.
   */
  public static void reset(FindReleaseActivity target) {
    target.etContent = null;
    target.gvFindrelease = null;
    target.llAllcontainer = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTopcontainer = null;
  }
}
