/*
 * Supplies full-size image views for a banner, optionally looping so that it can be scrolled
 * without end. With looping off, the count is the list size. With looping on, the count is
 * Integer.MAX_VALUE and each position is folded back onto the list by modulo. Images are loaded
 * asynchronously through the shared ImageLoader into recycled ImageViews.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmevio.mse.entity.ImageEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taizou.yfsaas.R;

import java.util.List;

public class ImageBannerAdapter extends BaseAdapter {
    private List<ImageEntity> images;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private boolean looping;
    /**
     * List size captured in the constructor; later changes to the list do not update it.
     */
    private int realCount;
    private Context context;

    public ImageBannerAdapter(Context context, List<ImageEntity> images) {
        this.context = context;
        this.images = images;
        this.realCount = images.size();
        this.looping = false;
        this.imageLoader = ImageLoader.getInstance();
        // Initializes the global ImageLoader singleton with its default configuration each time an
        // adapter is constructed.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no)
                .showImageOnFail(R.drawable.no)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * With looping on, position 7 over 3 images maps to 7 % 3 = 1, the second image; with looping
     * off, the position is used as is.
     */
    private int getRealPosition(int position) {
        return looping ? position % realCount : position;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * Returns this so calls can be chained; getCount depends on this flag, so the view picks up
     * the new count only after a data-set change notification.
     */
    public ImageBannerAdapter setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    @Override
    public int getCount() {
        return looping ? Integer.MAX_VALUE : images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position, not the image entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public ImageView imageView;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The ImageView is itself the row view; it fills its parent and stretches the image
            // with FIT_XY.
            view = holder.imageView = new ImageView(context);
            holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Loads the big_url of the image at the folded position; an empty URI or a failed load
        // shows the placeholder.
        imageLoader.displayImage(images.get(getRealPosition(position)).getBig_url(), holder.imageView, displayOptions);
        return view;
    }
}
