/*
 * Binds the ten view fields of ReportActivity to views in its layout and clears them again. inject
 * resolves each resource id through the ButterKnife finder against the given source, casts the
 * result to the field's declared type and stores it on the target. reset sets the same ten fields
 * back to null. ReportActivity relies on inject having run before its init touches any of these
 * fields.
 */
package com.dalmevio.mse.activity;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class ReportActivity$$ViewInjector {

    /**
     * Every lookup here is required. The string argument names the field, so an id missing from
     * the layout fails with a message pointing at that field. A view of another type fails at the
     * cast instead.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.ReportActivity target, Object source) {
        target.hscCols = ((com.dalmevio.mse.view.ZHscrollview) finder.findRequiredView(
                source, R.id.hsc_cols, "field 'hscCols'"));
        target.scRows = ((com.dalmevio.mse.view.ZVscrollview) finder.findRequiredView(
                source, R.id.sc_rows, "field 'scRows'"));
        target.hscData = ((com.dalmevio.mse.view.ZHscrollview) finder.findRequiredView(
                source, R.id.hsc_data, "field 'hscData'"));
        target.scData = ((com.dalmevio.mse.view.ZVscrollview) finder.findRequiredView(
                source, R.id.sc_data, "field 'scData'"));
        target.tvBack = ((android.widget.TextView) finder.findRequiredView(
                source, R.id.tv_back, "field 'tvBack'"));
        target.tvSearch = ((android.widget.TextView) finder.findRequiredView(
                source, R.id.tv_search, "field 'tvSearch'"));
        target.llTitle = ((android.widget.LinearLayout) finder.findRequiredView(
                source, R.id.ll_title, "field 'llTitle'"));
        target.llCols = ((android.widget.LinearLayout) finder.findRequiredView(
                source, R.id.ll_cols, "field 'llCols'"));
        target.llRows = ((android.widget.LinearLayout) finder.findRequiredView(
                source, R.id.ll_rows, "field 'llRows'"));
        target.llData = ((android.widget.LinearLayout) finder.findRequiredView(
                source, R.id.ll_data, "field 'llData'"));
    }

    /**
     * Nulls exactly the fields that inject set, in the same order, so the activity no longer holds
     * references to the old layout's views.
     */
    public static void reset(com.dalmevio.mse.activity.ReportActivity target) {
        target.hscCols = null;
        target.scRows = null;
        target.hscData = null;
        target.scData = null;
        target.tvBack = null;
        target.tvSearch = null;
        target.llTitle = null;
        target.llCols = null;
        target.llRows = null;
        target.llData = null;
    }
}
