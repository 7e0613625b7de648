/*
 * Lets the user pick images from all albums or from one album and returns their paths to the
 * caller. onCreate binds the views, then init reads the "num" limit and the "album" result code
 * and creates the adapters and lists. loadAlbums starts BucketLoader, whose callback adds a
 * combined bucket and fills the image grid. setListeners wires album clicks, the confirm text and
 * the album button. allImages is shared: the image adapter is built over it, and each album click
 * clears and refills it before refreshing the adapter.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.album.AlbumItemAdapter;
import com.dalmevio.mse.entity.model.album.PhotoUpImageBucket;
import com.dalmevio.mse.entity.model.album.PhotoUpImageItem;
import com.taizou.yfsaas.R;

import photo.picker.album.helper.AlbumListAdapter;
import photo.picker.album.helper.BucketLoader;
import photo.picker.album.helper.MediaUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumsActivity extends BaseActivity {
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.iv_right)
	public ImageView ivRight;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.ll_right)
	public LinearLayout llRight;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;
	@InjectView(R.id.toptitle)
	public LinearLayout toptitle;
	@InjectView(R.id.showAllImageGV)
	public GridView showAllImageGV;
	@InjectView(R.id.showAlbumsBT)
	public Button showAlbumsBT;
	@InjectView(R.id.con)
	public RelativeLayout con;
	@InjectView(R.id.album_gridv)
	public GridView albumGridv;
	@InjectView(R.id.albumsContainer)
	public RelativeLayout albumsContainer;

	/**
	 * The same view as albumGridv, fetched again in init; the listeners and toggleAlbums use this
	 * reference.
	 */
	private GridView albumGridView;
	private AlbumListAdapter albumListAdapter;
	private GridView allImageGrid;
	private Button albumsButton;
	public RelativeLayout albumsContainerView;
	private List<PhotoUpImageBucket> buckets;
	private ArrayList<PhotoUpImageItem> allImages, tempItems;
	private BucketLoader bucketLoader;
	private Bundle extras;
	/**
	 * Records whether the album grid is shown; toggleAlbums reads it before flipping it.
	 */
	private boolean albumsVisible = false;
	private AlbumItemAdapter imageAdapter;
	private String cameraImageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/CamerImage/";
	private String cameraImagePath = "";
	private int requestCodeCamera = 321;
	private int requestCodeGallery = 261;
	/**
	 * Result code for the confirm path, from the "album" extra with 202 as the default.
	 */
	private int resultCode;
	private int maxSelectCount;
	private Handler messageHandler;
	private Handler refreshHandler;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera path returns a single item under "list" with RESULT_OK, not the
		// "selectedimages" result.
		if ((requestCode == requestCodeCamera) && (resultCode == RESULT_OK)) {
			// A camera request with RESULT_OK succeeds only if the file at cameraImagePath exists;
			// otherwise a toast asks for a retry and the activity stays open.
			if (new File(cameraImagePath).exists()) {
				PhotoUpImageItem item = new PhotoUpImageItem();
				item.setImagePath(cameraImagePath);
				List<PhotoUpImageItem> imageItems = new ArrayList<PhotoUpImageItem>();
				imageItems.add(item);
				Intent intent = new Intent();
				intent.putExtra("list", (Serializable) imageItems);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, "拍照失败！请重试", Toast.LENGTH_LONG).show();
			}
		} else
			return;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.albums_gridview);
		ButterKnife.inject(this);
		extras = getIntent().getExtras();
		// init must run first, because loadAlbums and setListeners use the grids, adapters and
		// lists it creates.
		init();
		loadAlbums();
		setListeners();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void init() {
		tvTitle.setText("图片选择");
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRight.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		String maxSlectCountStr = intent.getStringExtra("num");
		// Integer.parseInt throws NumberFormatException when "num" is missing or not a number.
		maxSelectCount = Integer.parseInt(maxSlectCountStr);
		resultCode = intent.getIntExtra("album", 202);
		albumGridView = (GridView) findViewById(R.id.album_gridv);
		tvRight.setText(getResources().getString(R.string.confirm));
		albumListAdapter = new AlbumListAdapter(this);
		albumGridView.setAdapter(albumListAdapter);
		albumsButton = (Button) findViewById(R.id.showAlbumsBT);
		allImageGrid = (GridView) findViewById(R.id.showAllImageGV);
		albumsContainerView = (RelativeLayout) findViewById(R.id.albumsContainer);
		allImages = new ArrayList<PhotoUpImageItem>();
		tempItems = new ArrayList<PhotoUpImageItem>();

		// Both handlers bind to the looper of the thread that runs init, the main thread during
		// onCreate; a message to refreshHandler calls MediaUtils.refresh with the application
		// context and 3.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				MediaUtils.refresh(getApplicationContext(), 3);

			}
		};

		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

			}
		};

	}

	private void loadAlbums() {
		File dir = new File(cameraImageDir);
		// Creates the camera folder and any missing parent folders before the buckets load.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		bucketLoader = BucketLoader.getInstance();
		// Context and listener are set before execute so that the loaded buckets reach this
		// activity's callback.
		bucketLoader.setContext(this);
		bucketLoader.setListener(new BucketLoader.OnBucketsLoadedListener() {
			@Override
			public void onBucketsLoaded(List<PhotoUpImageBucket> result) {
				// allImages collects every bucket's images. The synthetic bucket gets its own
				// copy, imageList, because allImages is later cleared and refilled on album clicks. For
				// example, buckets of 3 and 5 images give 8, and the new bucket is appended at
				// index 2 with count 8.
				buckets = result;
				for (int i = 0; i < result.size(); i++) {
					allImages.addAll(buckets.get(i).getImageList());
				}
				ArrayList<PhotoUpImageItem> imageList = new ArrayList<PhotoUpImageItem>();
				imageList.addAll(allImages);
				PhotoUpImageBucket allBucket = new PhotoUpImageBucket();
				allBucket.setBucketName(("所有图片"));
				allBucket.setCount(allImages.size());
				allBucket.setImageList(imageList);
				result.add(result.size(), allBucket);
				albumListAdapter.setData(result);
				albumListAdapter.notifyDataSetChanged();
				// Built over allImages itself, so a later refill of allImages changes what the
				// grid shows once refresh is called.
				imageAdapter = new AlbumItemAdapter(allImages,
						AlbumsActivity.this);
				imageAdapter.setMaxSelectCount(maxSelectCount);
				allImageGrid.setAdapter(imageAdapter);

			}

		});

		bucketLoader.execute(false);
	}

	private void setListeners() {

		albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Refills the adapter's list with the chosen bucket; picking a bucket of 5 images
				// leaves allImages at 5 items, and picking the last, combined bucket restores
				// every image.
				allImages.clear();
				allImages.addAll(buckets.get(position).getImageList());
				imageAdapter.refresh();
				// Closes the album grid and labels the button with the chosen bucket's name.
				toggleAlbums();
				albumsButton.setText(buckets.get(position).getBucketName());
			}
		});

		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<String> imagePaths = new ArrayList<String>();
				// Before the albums have loaded nothing can be selected.
				List<PhotoUpImageItem> selectList = imageAdapter == null ? new ArrayList<PhotoUpImageItem>()
						: imageAdapter.getSelectedItems();
				for (int i = 0; i < selectList.size(); i++) {
					imagePaths.add(selectList.get(i).getImagePath());
				}
				Intent intent = new Intent();
				intent.putExtra("selectedimages", (Serializable) imagePaths);
				// An empty list is also returned, and the caller gets the stored resultCode rather
				// than RESULT_OK.
				setResult(resultCode, intent);
				finish();
			}
		});

		albumsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleAlbums();
			}
		});
	}

	/**
	 * Shows or hides the album grid and sets the container's ARGB background: 0x60000000 dims it
	 * with translucent black while the grid is open, and 0x00ffffff makes it fully transparent
	 * when the grid is closed.
	 */
	public void toggleAlbums() {
		if (albumsVisible) {
			albumGridView.setVisibility(View.GONE);
			albumsContainerView.setBackgroundColor(0x00ffffff);
		} else {
			albumGridView.setVisibility(View.VISIBLE);
			albumsContainerView.setBackgroundColor(0x60000000);
		}
		// Flipped after the branch, so the branch always acts on the state from before this call.
		albumsVisible = !albumsVisible;
	}
}
