/*
 * Lists every image path from the external image store in a grid and returns the paths the user
 * picked. onCreate binds the views, then initContent reads the limit from the "num" string extra,
 * fills imageEntities through loadImages and passes both to AlbumAdapter. Tapping the right-hand
 * title text makes onClick ask the adapter for the selected paths. If there is at least one, they
 * go back under "selectedimages" with result code 202; otherwise a toast is shown and the screen
 * stays open.
 */
package com.dalmevio.mse.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.adapter.AlbumAdapter;
import com.dalmevio.mse.entity.AlbumImageEntity;
import com.taizou.yfsaas.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String tag = "AlbumActivity";
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;

	/**
	 * Filled by loadImages with one unselected entry per cursor row, in cursor order, and handed
	 * to the adapter as is.
	 */
	private List<AlbumImageEntity> imageEntities = new ArrayList<AlbumImageEntity>();
	private AlbumAdapter imageAdapter;

	/**
	 * Parsed from the "num" extra; Integer.parseInt throws NumberFormatException when the extra is
	 * missing or not a number.
	 */
	private int maxSelectCount;
	private List<String> selectedImages;
	@InjectView(R.id.gv_album)
	public GridView gvAlbum;

	/**
	 * 获取全部图片
	 */
	private void loadImages() {
		ContentResolver resolver = getContentResolver();
		// 此处只得到图片路径，其他媒体类似
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		// Each row adds one entity, so a store with 12 images gives 12 grid cells in the
		// provider's order.
		while (cursor.moveToNext()) {
			// 获取图片的路径
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));

			AlbumImageEntity entity = new AlbumImageEntity();
			entity.setIsSelected(false);
			entity.setImagepath(path);
			imageEntities.add(entity);
		}
		cursor.close();
	}

	/**
	 * 填充内容
	 */
	private void initContent() {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(getString(R.string.confirm));
		tvRight.setOnClickListener(this);
		Intent i = getIntent();
		String max = i.getStringExtra("num");
		maxSelectCount = Integer.parseInt(max);

		// Keeps an existing list, so only the first call creates one.
		if (selectedImages == null)
			selectedImages = new ArrayList<String>();

		// Must run before the adapter is built, because the adapter receives imageEntities when it
		// is constructed.
		loadImages();

		imageAdapter = new AlbumAdapter(this, imageEntities,
				maxSelectCount);
		gvAlbum.setAdapter(imageAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}



	/**
	 * 点击确定
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right:
			// Replaces the list with the adapter's current selection; a null or empty result keeps
			// the activity open.
			selectedImages = imageAdapter.getSelectedImagePaths();
			if (selectedImages != null && selectedImages.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("selectedimages", (Serializable) selectedImages);
				setResult(202, intent);
				finish();
			} else {
				Toast.makeText(this, getString(R.string.pleaseselectoneimage),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		// Must come before setContentView, and here it also comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_album);
		// initContent uses tvRight and gvAlbum, so it can only run after this binding.
		ButterKnife.inject(this);
		initTitleBar(getString(R.string.selectimage));
		loadTokenPrefs();
		initContent();
	}

}
