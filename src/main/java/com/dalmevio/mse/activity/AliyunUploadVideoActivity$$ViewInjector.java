/*
 * Binds the views of AliyunUploadVideoActivity's layout to its public fields, and clears them
 * again. inject looks up each view by resource id through the ButterKnife finder and casts it to
 * the field's widget type. reset nulls the same eleven fields. The ids, casts and field names must
 * stay in step with the @InjectView annotations and the layout.
 */
package com.dalmevio.mse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class AliyunUploadVideoActivity$$ViewInjector {
    /**
     * Every field goes through findRequiredView, so one missing id in source makes the whole
     * injection fail. The quoted string only names the field in that failure. A view whose class
     * differs from the cast fails with ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.AliyunUploadVideoActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bt_startupload, "field 'btStartupload'");
        target.btStartupload = (android.widget.Button) view;
        view = finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'");
        target.lv_list = (android.widget.ListView) view;
        view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.llBack = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_selected_video, "field 'llSelectedVideo'");
        target.llSelectedVideo = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.ivRight = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
        target.llRight = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
        target.rlTopcontainer = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.iv_camera, "field 'ivCamera'");
        target.ivCamera = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_album, "field 'ivAlbum'");
        target.ivAlbum = (android.widget.ImageView) view;
    }

    /**
     * Clears each field that inject set, so after reset the activity holds none of the injected
     * view references.
     */
    public static void reset(com.dalmevio.mse.activity.AliyunUploadVideoActivity target) {
        target.btStartupload = null;
        target.lv_list = null;
        target.llBack = null;
        target.llSelectedVideo = null;
        target.ivRight = null;
        target.tvRight = null;
        target.llRight = null;
        target.tvTitle = null;
        target.rlTopcontainer = null;
        target.ivCamera = null;
        target.ivAlbum = null;
    }
}
