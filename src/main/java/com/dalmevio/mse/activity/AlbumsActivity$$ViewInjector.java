/*
 * Binds twelve required views from the albums layout into the matching public fields of
 * AlbumsActivity and clears them again. inject resolves each id in source through the ButterKnife
 * finder and casts it to the field's declared widget type. reset nulls the same twelve fields.
 * AlbumsActivity also looks up four of these ids, the album grid, the image grid, the album button
 * and the album container, with findViewById and keeps those results in its own private fields.
 */
package com.dalmevio.mse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class AlbumsActivity$$ViewInjector {
	/**
	 * Fields are bound in order; a missing id stops binding there with an error naming the quoted
	 * field, and fields set before it keep their views.
	 */
	public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.AlbumsActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
		// Each cast must match the widget type declared in the layout, or a ClassCastException is
		// thrown.
		target.llBack = (android.widget.LinearLayout) view;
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
		view = finder.findRequiredView(source, R.id.toptitle, "field 'toptitle'");
		target.toptitle = (android.widget.LinearLayout) view;
		view = finder.findRequiredView(source, R.id.showAllImageGV, "field 'showAllImageGV'");
		target.showAllImageGV = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.showAlbumsBT, "field 'showAlbumsBT'");
		target.showAlbumsBT = (android.widget.Button) view;
		view = finder.findRequiredView(source, R.id.con, "field 'con'");
		target.con = (android.widget.RelativeLayout) view;
		view = finder.findRequiredView(source, R.id.album_gridv, "field 'albumGridv'");
		target.albumGridv = (android.widget.GridView) view;
		view = finder.findRequiredView(source, R.id.albumsContainer, "field 'albumsContainer'");
		target.albumsContainer = (android.widget.RelativeLayout) view;
	}

	/**
	 * Only the references are cleared; the views themselves are not changed.
	 */
	public static void reset(com.dalmevio.mse.activity.AlbumsActivity target) {
		target.llBack = null;
		target.ivRight = null;
		target.tvRight = null;
		target.llRight = null;
		target.tvTitle = null;
		target.rlTopcontainer = null;
		target.toptitle = null;
		target.showAllImageGV = null;
		target.showAlbumsBT = null;
		target.con = null;
		target.albumGridv = null;
		target.albumsContainer = null;
	}
}
