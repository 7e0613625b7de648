/*
 * Binds VoiceActivity's eight view fields to their layout views and clears them again.
 * ButterKnife.inject(this) in VoiceActivity.onCreate finds this class by its name and calls
 * inject. inject looks up each id in the given source through the finder, and findRequiredView
 * fails with the quoted field description when an id is missing from the layout. reset sets the
 * same fields back to null, so both methods must list the same fields.
 */
package com.dalmevio.mse.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class VoiceActivity$$ViewInjector {
    /**
     * This must run after setContentView, because the views are searched for in the already
     * inflated source, and each cast must match the widget type in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.VoiceActivity target, Object source) {
        target.musicProgress = (SeekBar) finder.findRequiredView(source, R.id.music_progress, "field 'musicProgress'");
        target.back = (Button) finder.findRequiredView(source, R.id.back, "field 'back'");
        target.btnOnlinePlay = (Button) finder.findRequiredView(source, R.id.btn_online_play, "field 'btnOnlinePlay'");
        target.btnForward = (Button) finder.findRequiredView(source, R.id.btn_forward, "field 'btnForward'");
        target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    }

    public static void reset(com.dalmevio.mse.activity.VoiceActivity target) {
        target.musicProgress = null;
        target.back = null;
        target.btnOnlinePlay = null;
        target.btnForward = null;
        target.llBack = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.rlTopcontainer = null;
    }
}
