/*
 * Shows a horizontally paged image header sized to the screen width, with a "current/total"
 * counter and the current image's description, and can page through the images on a timer. The
 * constructor stores its inputs and builds the views at once through initViews. The pager adapter
 * and the page listener both read the shared images list and currentPage, and currentPage also
 * drives the timer. setTime turns auto-scrolling on, onAttachedToWindow restarts it after
 * reattachment and onDetachedFromWindow cancels it. Tapping an image either runs that image's
 * action or opens a full-screen pager over all images.
 */
package app.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmevio.mse.activity.ImagePagerActivity;
import com.dalmevio.mse.entity.ImageEntity;
import com.dalmevio.mse.entity.PhotoNewEntity;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollImageHeader extends LinearLayout {
    public List<ImageEntity> images;
    public ViewPager pager;
    private int screenWidth = 0;
    private int autoScrollDelay = 0;
    /**
     * False until the task has run once or the view was attached with a delay set; a run that
     * finds it false only reschedules itself, so no page turns on that run.
     */
    private boolean scheduled = false;
    private double aspectRatio;
    private Activity activity;
    /**
     * Bound to the looper of the thread that builds the view and used only for postDelayed and
     * removeCallbacks; handleMessage adds no behaviour.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    public AutoScrollImageHeader(Activity activity, List<ImageEntity> images,
                                 double aspectRatio) {
        super(activity);
        this.images = images;
        this.activity = activity;
        this.aspectRatio = aspectRatio;
        // Pixel width of the default display, used as the pager width.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Field initializers, including pagerAdapter and currentPage, have already run at this
        // point, so initViews can rely on them.
        initViews(images);
    }

    /**
     * One-based index of the page shown, used for the counter; read as a zero-based index it is
     * also the page after the current one, which is where the timer moves.
     */
    public int currentPage = 1;

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!scheduled) {
                scheduled = true;
                handler.postDelayed(autoScrollTask, autoScrollDelay);
                return;
            }
            if (pager != null) {
                // Reposts itself before turning the page, so the timer keeps running at
                // autoScrollDelay intervals until removeCallbacks stops it.
                handler.postDelayed(autoScrollTask, autoScrollDelay);
                int count = pagerAdapter.getCount();
                // Example with 3 images: on the second page currentPage is 2 and item 2 is shown
                // next; on the last page currentPage is 3, which is not below 3, so it wraps to
                // item 0.
                if (currentPage < count) {
                    pager.setCurrentItem(currentPage);
                } else {
                    pager.setCurrentItem(0);
                }
            }
        }
    };

    private void initViews(final List<ImageEntity> images) {
        this.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(
                R.layout.detailhouse_headview, null);
        pager = (ViewPager) view.findViewById(R.id.images_pager);
        LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.width = screenWidth;
        // Height follows the width: 1080 px with aspectRatio 0.5 gives 540; a ratio of 0 or less
        // falls back to 9/16, so 1080*9/16 = 607 after integer division.
        if (aspectRatio > 0) {
            imageParams.height = (int) (imageParams.width * aspectRatio);
        } else {
            imageParams.height = ((imageParams.width) * 9) / 16;
        }
        pager.setLayoutParams(imageParams);
        final TextView tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        final RelativeLayout rlbg = (RelativeLayout) view.findViewById(R.id.rl_image_bg);
        final TextView descView = (TextView) view.findViewById(R.id.tv_imgDes);
        final TextView typeView = (TextView) view.findViewById(R.id.tv_imgType);
        // With an empty list the adapter is never set, and the no-data text replaces the image
        // background.
        if (images.size() > 0) {
            pager.setAdapter(pagerAdapter);
            // currentPage is still 1 here, so the counter starts at 1/N.
            descView.setText("" + currentPage + "/" + images.size());
            typeView.setText(images.get(0).getDesc());
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position + 1;
                    descView.setText("" + currentPage + "/" + images.size());
                    typeView.setText(images.get(position).getDesc());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            tv_nodate.setVisibility(View.VISIBLE);
            rlbg.setVisibility(View.GONE);
        }
        addView(view);
    }


    /**
     * Takes seconds: autoScrollDelay is time*1000 ms for later runs, while the first post uses
     * time directly as milliseconds. With time 3 the task first runs after 3 ms and only
     * reschedules, and the first page turn comes 3000 ms later. A time of 0 or less posts nothing.
     */
    public void setTime(int time) {
        this.autoScrollDelay = time * 1000;
        if (time > 0) {
            handler.postDelayed(autoScrollTask, time);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollDelay > 0) {
            // Clears any pending run first so reattaching never leaves two chains of the task;
            // scheduled is set so the next run turns the page instead of only reposting.
            handler.removeCallbacks(autoScrollTask);
            scheduled = true;
            handler.postDelayed(autoScrollTask, autoScrollDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so a detached view no longer pages.
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {

            if (images != null) {
                return images.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, 0, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ImageEntity image = images.get(position);
            // Only URLs beginning with http are loaded from the image's own URL.
            if (image.getUrl().startsWith("http")) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image.getUrl(), imageView);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("", imageView);
            }
            container.addView(imageView);
            PhotoNewEntity photo = new PhotoNewEntity();
            // Built for each page: the lists hold every image's big URL, description and download
            // URL, and the single PhotoNewEntity receives the whole URL lists plus the description
            // of the last image as its type.
            final ArrayList<String> data = new ArrayList<String>();//自写滑动der封装类的list集合
            final ArrayList<String> downdata = new ArrayList<String>();//自写滑动der封装类的list集合
            final ArrayList<String> miaoshudata = new ArrayList<String>();//描述的list集合
            final ArrayList<PhotoNewEntity> list = new ArrayList<PhotoNewEntity>();
            for (int i = 0; i < images.size(); i++) {
                data.add(images.get(i).getBig_url());//自写滑动der封装类的list添加数据
                miaoshudata.add(images.get(i).getDesc());//描述的list添加数据
                downdata.add(images.get(i).getDown_url());
                photo.setPhoto_url(data);
                photo.setDown_url(downdata);
                photo.setType(images.get(i).getDesc());
            }
            list.add(photo);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An image with an action hands it to ActionHandler; otherwise the viewer
                    // opens at this page's position with the descriptions and the one-entry photo
                    // list.
                    if (image.getAction() != null) {
                        new ActionHandler(activity, image.getAction(), v, null,
                                null, null).performAction();
                    } else {
                        Intent it = new Intent(activity, ImagePagerActivity.class);
                        it.putExtra("date", miaoshudata);
                        it.putExtra("list", list);
                        it.putExtra("position", position);
                        it.putExtra("title", "图片浏览");
                        activity.startActivity(it);
                        activity.overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);
                    }

                }
            });

            // The ImageView itself is the page key, which is what isViewFromObject compares and
            // destroyItem removes.
            return imageView;
        }

    };

}
