/*
 * Binds the album screen's five required views into the matching public fields of AlbumActivity
 * and clears them again. inject looks each id up in source through the ButterKnife finder and
 * casts the result to the field's widget type. reset sets the same five fields back to null.
 */
package com.dalmevio.mse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class AlbumActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.AlbumActivity target, Object source) {
		View view;
		// If an id is missing from source, binding stops with an error that names the quoted
		// field, and later fields stay unset.
		view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
		target.llBack = (android.widget.LinearLayout) view;
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
		target.tvRight = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
		target.rlTopcontainer = (android.widget.RelativeLayout) view;
		view = finder.findRequiredView(source, R.id.gv_album, "field 'gvAlbum'");
		target.gvAlbum = (android.widget.GridView) view;
	}

	public static void reset(com.dalmevio.mse.activity.AlbumActivity target) {
		target.llBack = null;
		target.tvTitle = null;
		target.tvRight = null;
		target.rlTopcontainer = null;
		target.gvAlbum = null;
	}
}
