/*
 * Copies nine views out of a RoomCodeActivity layout into the activity's public fields and clears
 * them again. inject looks up each view id through the ButterKnife finder and casts it to the
 * field's widget type, and reset sets every one of those fields back to null.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class RoomCodeActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks one of these ids stops injection
   * with the quoted field description instead of leaving that field null. The casts assume the
   * layout declares each id with the matching widget class.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.RoomCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_zuodong, "field 'etZuodong'");
    target.etZuodong = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_danyuan, "field 'etDanyuan'");
    target.etDanyuan = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_menpaihao, "field 'etMenpaihao'");
    target.etMenpaihao = (EditText) view;
    view = finder.findRequiredView(source, R.id.lv_zuodong, "field 'lvZuodong'");
    target.lvZuodong = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_danyuan, "field 'lvDanyuan'");
    target.lvDanyuan = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_menpaihao, "field 'lvMenpaihao'");
    target.lvMenpaihao = (ListView) view;
  }

  /**
   * Clears exactly the nine fields that inject fills, so no view reference stays on the target
   * once the views are released.
   */
  public static void reset(com.dalmevio.mse.activity.RoomCodeActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.etZuodong = null;
    target.etDanyuan = null;
    target.etMenpaihao = null;
    target.lvZuodong = null;
    target.lvDanyuan = null;
    target.lvMenpaihao = null;
  }
}
