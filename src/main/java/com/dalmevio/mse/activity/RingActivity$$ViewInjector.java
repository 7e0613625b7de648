/*
 * Binds RingActivity's four view fields (the ring, the back container, the title and the
 * right-hand text) to their layout ids with required lookups. reset sets the same four fields back
 * to null.
 */
package com.dalmevio.mse.activity;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class RingActivity$$ViewInjector {

    /**
     * A missing id or a view of another type makes the lookup or the cast fail, naming the field
     * in the message.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.RingActivity target, Object source) {
        target.ring = ((com.dalmevio.mse.view.RingView) finder.findRequiredView(
                source, R.id.ring, "field 'ring'"));
        target.llBack = ((android.widget.LinearLayout) finder.findRequiredView(
                source, R.id.ll_back, "field 'llBack'"));
        target.tvTitle = ((android.widget.TextView) finder.findRequiredView(
                source, R.id.tv_title, "field 'tvTitle'"));
        target.tvRight = ((android.widget.TextView) finder.findRequiredView(
                source, R.id.tv_right, "field 'tvRight'"));
    }

    public static void reset(com.dalmevio.mse.activity.RingActivity target) {
        target.ring = null;
        target.llBack = null;
        target.tvTitle = null;
        target.tvRight = null;
    }
}
