/*
 * Binds ChartLineActivity's lineView and llNotescontainer fields to their layout views by id,
 * failing with the quoted field name if either is absent; reset sets both back to null.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.LineView;
import com.taizou.yfsaas.R;

public class ChartLineActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChartLineActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lineView, "field 'lineView'");
    target.lineView = (LineView) view;
    view = finder.findRequiredView(source, R.id.ll_notescontainer, "field 'llNotescontainer'");
    target.llNotescontainer = (LinearLayout) view;
  }

  public static void reset(ChartLineActivity target) {
    target.lineView = null;
    target.llNotescontainer = null;
  }
}
