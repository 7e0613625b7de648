/*
 * Shows a swipeable, zoomable gallery of images and saves the current one to the album. Photos
 * arrive as groups of PhotoNewEntity, each with a photo_url list and an optional parallel down_url
 * list. The pages are the photo URLs of all non-empty groups laid end to end. locatePage and
 * updatePageInfo map a global page back to its group and index. Each page change updates saveUrl,
 * preferring the down_url entry when one is present and non-empty. The title bar's Save button
 * passes saveUrl to saveImage, which loads it with Glide and writes the bitmap through
 * BitmapUtils.
 */
package com.dalmevio.mse.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.PhotoNewEntity;
import com.dalmevio.mse.view.HackyViewPager;
import com.taizou.yfsaas.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ToastUtils;
import com.bumptech.glide.request.transition.Transition;
import app.file.BitmapUtils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerActivity extends BaseActivity implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    private String TAG = "ImagePagerActivity";

    /**
     * Bundle keys for the current page and the pager lock, written in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String KEY_STATE_POSITION = "STATE_POSITION";
    private static final String KEY_IS_LOCKED = "isLocked";

    private int screenWidth5 = 0;

    /**
     * Global page index across all groups; it starts from the "position" extra and may be replaced
     * by a saved value.
     */
    private int position;
    private ArrayList<String> types;
    private ArrayList<PhotoNewEntity> photoEntities;
    private String currentUrl;
    private PhotoPagerAdapter pagerAdapter;

    @InjectView(R.id.pager)
    public HackyViewPager mPager;

    @InjectView(R.id.tv_pictype)
    public TextView tvPictype;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;

    private String fileName;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * URL handed to saveImage when Save is tapped, kept in step with the selected page.
     */
    private String saveUrl = "";
    public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);
        ButterKnife.inject(this);
        loadTokenPrefs();
        screenWidth5 = getWindowManager().getDefaultDisplay().getWidth();
        initTitleBar(getIntent().getStringExtra("title"));
        Bundle bundle = getIntent().getExtras();
        // Runs before the saved-state block so that block can override position.
        readIntentData(bundle);
        // A saved position replaces the intent value before setupPager uses it; saveUrl and
        // fileName are derived again for it.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_STATE_POSITION);
            boolean isLocked = savedInstanceState.getBoolean(KEY_IS_LOCKED, false);
            mPager.setLocked(isLocked);
            int[] loc = locatePage(position);
            List<String> down = photoEntities.get(loc[0]).getDown_url();
            saveUrl = down != null && !TextUtils.isEmpty(down.get(loc[1])) ? down.get(loc[1]) : photoEntities.get(loc[0]).getPhoto_url().get(loc[1]);
            updatePageInfo(position);
        }
        // Display options must exist before setupPager, because its adapter passes them to every
        // image load.
        initDisplayOptions();
        setupPager();
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getResources().getString(R.string.save));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage(saveUrl);
            }
        });
    }

    /**
     * 更新页码界面
     *
     * @param postion
     */
    private void updatePageInfo(int postion) {
        if (photoEntities == null || photoEntities.isEmpty()) {
            return;
        }
        // Walks the groups, skipping null or empty ones, with current as the global index of each
        // group's first URL; for group sizes 2 and 3, page 3 falls in the second group at index 3
        // - 2 = 1.
        int current = 0;
        for (int i = 0; i < photoEntities.size(); i++) {
            if (photoEntities.get(i).getPhoto_url() == null || photoEntities.get(i).getPhoto_url().isEmpty()) {
                continue;
            }
            if (current <= postion && postion < (current + photoEntities.get(i).getPhoto_url().size())) {
                // The label is taken from types at the global index, not the in-group one.
                tvPictype.setText(types.get(postion));
                currentUrl = photoEntities.get(i).getPhoto_url().get(postion - current);
                // fileName is the text after the last "/", for example "c.jpg" for ".../b/c.jpg".
                fileName = currentUrl.split("/")[currentUrl.split("/").length - 1];
                break;
            } else {
                current = current + photoEntities.get(i).getPhoto_url().size();
            }
        }
    }

    /**
     * 合并图片
     *
     * @param photos
     */
    private ArrayList<String> collectPhotoUrls(ArrayList<PhotoNewEntity> photos) {
        // Returns a new list on each call with every group's photo URLs in group order; null or
        // empty groups add nothing, and null input gives an empty list.
        ArrayList<String> urls = new ArrayList<String>();
        if (photos != null && !photos.isEmpty()) {

            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).getPhoto_url() == null || photos.get(i).getPhoto_url().isEmpty()) {
                    continue;
                }
                urls.addAll(photos.get(i).getPhoto_url());
            }
        }

        return urls;
    }

    /**
     * Empty URIs show default_img and the view is cleared before each load. Files are cached on
     * disk and not scaled. RGB_565 uses 2 bytes per pixel instead of 4, EXIF orientation is
     * applied, and images fade in over 300 ms.
     */
    private void initDisplayOptions() {
        this.displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    private void readIntentData(Bundle bundle) {
        // Requires the "date" and "list" extras; here position indexes group 0's lists directly,
        // with no walk over groups.
        position = bundle.getInt("position", 0);
        types = (ArrayList<String>) bundle.getSerializable("date");
        photoEntities = (ArrayList<PhotoNewEntity>) bundle.getSerializable("list");
        tvPictype.setText(types.get(position));
        // saveUrl prefers group 0's down_url entry and falls back to its photo_url entry when that
        // list is null or the entry is empty.
        List<String> list = photoEntities.get(0).getDown_url();
        if (list != null && !TextUtils.isEmpty(list.get(position))) {
            saveUrl = photoEntities.get(0).getDown_url().get(position);
        } else {
            saveUrl = photoEntities.get(0).getPhoto_url().get(position);
        }
        currentUrl = photoEntities.get(0).getPhoto_url().get(position);
        fileName = currentUrl.split("/")[currentUrl.split("/").length - 1];

    }

    private boolean isPagerReady() {
        // instanceof is false for null, so this is true only once the pager has been injected.
        return mPager != null && (mPager instanceof HackyViewPager);
    }

    /**
     * Maps a global page to {group, index in group} with the same walk as updatePageInfo: sizes 2
     * and 3 give {1, 0} for page 2. A page past the end returns {0, page}.
     */
    private int[] locatePage(int page) {
        int current = 0;
        for (int g = 0; g < photoEntities.size(); g++) {
            List<String> urls = photoEntities.get(g).getPhoto_url();
            if (urls == null || urls.isEmpty()) {
                continue;
            }
            if (page < current + urls.size()) {
                return new int[]{g, page - current};
            }
            current += urls.size();
        }
        return new int[]{0, page};
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isPagerReady()) {
            // The lock flag is stored only when the pager exists; the current item is always
            // written.
            outState.putBoolean(KEY_IS_LOCKED, mPager.isLocked());
        }
        outState.putInt(KEY_STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {

    }

    /*------------------------------------------------------分割线----------------------------------*/
    public void setupPager() {
        Log.i(TAG, "");
        if (photoEntities != null && !photoEntities.isEmpty()) {
            // Appends the flattened URLs to types, adding one entry per URL each time setupPager
            // runs.
            types.addAll(collectPhotoUrls(photoEntities));
            // A second collectPhotoUrls call gives the adapter its own list, separate from types.
            pagerAdapter = new PhotoPagerAdapter(collectPhotoUrls(photoEntities));
            mPager.setAdapter(pagerAdapter);
            // Set after the adapter so the index is checked against the adapter's count.
            mPager.setCurrentItem(position);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    // locatePage gives the group and index into that group's down_url list; the
                    // adapter's URL at page i is the fallback.
                    int[] loc = locatePage(i);
                    List<String> down_url = photoEntities.get(loc[0]).getDown_url();
                    if (down_url != null) {
                        String downPath = down_url.get(loc[1]);
                        if (TextUtils.isEmpty(downPath)) {//对应的分组没有Down_URL标记，保存原图片，大图片
                            saveUrl = pagerAdapter.getUrls().get(i);
                        } else {
                            saveUrl = downPath;
                        }
                    } else {
                        saveUrl = pagerAdapter.getUrls().get(i);
                    }
                    updatePageInfo(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            // With no groups, the types list itself is paged as the URL list.
            pagerAdapter = new PhotoPagerAdapter(types);
            mPager.setAdapter(pagerAdapter);
            mPager.setCurrentItem(position);
            String s = photoEntities.get(0).getDown_url().get(position);
            if (TextUtils.isEmpty(s)) {
                saveUrl = pagerAdapter.getUrls().get(position);
            } else {
                saveUrl = s;
            }
        }
    }

    /**
     * Pages the URLs with one inflated layout per page. That layout view is also the page key,
     * which isViewFromObject compares and destroyItem removes.
     */
    public class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private ArrayList<String> urls;
        private LayoutInflater inflater;

        public PhotoPagerAdapter(ArrayList<String> urls) {
            this.urls = urls;
            inflater = getLayoutInflater();
        }

        public ArrayList<String> getUrls() {
            return urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, because the layout is added to the container explicitly
            // below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
            photoView.setOnPhotoTapListener(ImagePagerActivity.this);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loadings);
            // onLoadingStarted shows the spinner; the other three hide it, and onLoadingComplete also refreshes fileName from the
            // loaded URI.
            imageLoader.displayImage(urls.get(position), photoView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                    // No case takes any action, so the toast below shows for every failure reason.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                        case DECODING_ERROR:
                        case NETWORK_DENIED:
                        case OUT_OF_MEMORY:
                        case UNKNOWN:
                            break;
                    }
                    Toast.makeText(ImagePagerActivity.this, getString(R.string.image_load_failed), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                    fileName = imageUri.split("/")[imageUri.split("/").length - 1];
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved, and restoreState ignores whatever it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the slide animations apply to this exit.
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 保存图片
     *
     * @param fileUrl
     */
    public void saveImage(String fileUrl) {
        // Loads fileUrl as a Bitmap and writes it with BitmapUtils.saveToAlbum; the success toast
        // shows only when that returns non-null.
        com.bumptech.glide.Glide.with(ImagePagerActivity.this).asBitmap().load(fileUrl).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull @org.jetbrains.annotations.NotNull Bitmap resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Bitmap> transition) {
                if (BitmapUtils.saveToAlbum(resource) != null) {
                    ToastUtils.show("保存成功");
                }
            }

            @Override
            public void onLoadCleared(@Nullable @org.jetbrains.annotations.Nullable Drawable placeholder) {

            }
        });
    }
}
