/*
 * Shows a grid of images from address strings and lets the user pick at most nine. selectedImages
 * keeps the chosen addresses while cells are recycled. Each cell's click area carries its address
 * as a tag, and a tap toggles both the checkbox and list membership, then passes the whole list to
 * the SelectionListener. Binding a cell re-derives its checkbox from that list, so recycled cells
 * show the right state.
 */
package com.dalmevio.mse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taizou.yfsaas.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * ArrayList图片选择器
 */
public class ImageSelectAdapter extends BaseAdapter {

    public ArrayList<String> images;
    /**
     * The listener receives this same list object on every change, not a copy.
     */
    public ArrayList<String> selectedImages = new ArrayList<String>();
    public Context context;

    private DisplayImageOptions imageOptions;

    private SelectionListener listener;

    public interface SelectionListener {
        public void onSelectionChanged(ArrayList<String> _selectedImages);
    }

    /**
     * Only swaps the reference; notifyDataSetChanged is still needed for the grid to redraw.
     */
    public void setImages(ArrayList<String> _images) {
        this.images = _images;
    }

    public ImageSelectAdapter(Context _context, ArrayList<String> _images, SelectionListener listener) {
        this.images = _images;
        this.context = _context;
        this.listener = listener;
        // Empty addresses and failed loads show the default image; results are cached in memory
        // and on disk.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder {
        @InjectView(R.id.shareimage)
        public ImageView shareimage;
        @InjectView(R.id.share_select)
        public RelativeLayout share_select;
        @InjectView(R.id.checkbox2)
        public CheckBox checkbox2;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(
                    R.layout.item_shareimagearr, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();
        final ViewHolder finalHolder = holder;
        // 点击图标的时候选择或取消图片
        holder.share_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The address comes from the clicked view's tag at tap time, and that tag is
                // rewritten on every bind below, so a recycled cell reports its current image.
                String url = (String) v.getTag();
                if (!finalHolder.checkbox2.isChecked()) {
                    // A tenth pick is refused with a toast and the list stays at nine, yet the
                    // listener is still called afterwards.
                    if (selectedImages.size() < 9) {
                        finalHolder.checkbox2.setChecked(true);
                        selectedImages.add(url);
                    } else
                        Toast.makeText(context, "选择的图片最多不能超过9张",
                                Toast.LENGTH_SHORT).show();
                } else {
                    finalHolder.checkbox2.setChecked(false);
                    // remove(Object) drops the first matching address only.
                    selectedImages.remove(url);
                }
                listener.onSelectionChanged(selectedImages);
            }
        });
        // 判读每个图片是否在被选中的数组中
        String imgUrl = images.get(position);
        // The tag must be set on every bind because the click handler reads it instead of
        // capturing the position.
        holder.share_select.setTag(imgUrl);

        // The checkbox is set explicitly both ways so a recycled cell does not keep the previous
        // image's state.
        if (selectedImages.contains(imgUrl))
            holder.checkbox2.setChecked(true);
        else
            holder.checkbox2.setChecked(false);

        // 显示图片
        ImageLoader.getInstance().displayImage(imgUrl, holder.shareimage,
                imageOptions);
        return v;
    }
}
