/*
 * Binds and clears the four views of an album grid row holder. inject looks up each required view
 * by id in source through the finder, casts it to the field's type and passes a field label along.
 * reset sets all four fields back to null.
 */
package com.dalmevio.mse.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.MyGridViewItem;
import com.taizou.yfsaas.R;

public class AlbumAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AlbumAdapter.ViewHolder target, Object source) {
    target.ivAlbum = (ImageView) finder.findRequiredView(source, R.id.iv_album, "field 'ivAlbum'");
    target.shadowCover = finder.findRequiredView(source, R.id.shadow_cover, "field 'shadowCover'");
    target.isselected = (CheckBox) finder.findRequiredView(source, R.id.isselected, "field 'isselected'");
    target.itemAlbum = (MyGridViewItem) finder.findRequiredView(source, R.id.item_album, "field 'itemAlbum'");
  }

  public static void reset(AlbumAdapter.ViewHolder target) {
    target.ivAlbum = null;
    target.shadowCover = null;
    target.isselected = null;
    target.itemAlbum = null;
  }
}
