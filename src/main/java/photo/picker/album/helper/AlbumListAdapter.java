/*
 * Adapts a list of image buckets for a list widget, inflating item_album_bucket rows and reusing
 * the recycled row when one is passed in. Each row shows the bucket's name, its count and, through
 * Glide, the first image of the bucket, loaded from its file path.
 */
package photo.picker.album.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalmevio.mse.entity.model.album.PhotoUpImageBucket;
import com.taizou.yfsaas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The albums: each with its first picture, its name and how many pictures it holds. */
public class AlbumListAdapter extends BaseAdapter {

    private final Context context;
    private List<PhotoUpImageBucket> buckets = new ArrayList<>();

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the list reference is replaced, with no notifyDataSetChanged call, so the caller must
     * notify for the rows to redraw.
     */
    public void setData(List<PhotoUpImageBucket> buckets) {
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public PhotoUpImageBucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_album_bucket, parent, false);
        }
        PhotoUpImageBucket bucket = buckets.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(bucket.getBucketName());
        ((TextView) view.findViewById(R.id.tv_number)).setText(String.valueOf(bucket.getCount()));
        ImageView cover = (ImageView) view.findViewById(R.id.iv_album);
        if (bucket.getImageList() != null && !bucket.getImageList().isEmpty()) {
            // The cover is the bucket's first item; with BucketLoader that is the newest picture,
            // because it adds pictures in DATE_ADDED descending order.
            Glide.with(context).load(new File(bucket.getImageList().get(0).getImagePath())).into(cover);
        }
        return view;
    }
}
