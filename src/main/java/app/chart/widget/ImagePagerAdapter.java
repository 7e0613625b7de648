/*
 * Shows PhotoItems as zoomable PhotoViews, one per page, loading each URL with the shooting
 * placeholder. A long press on a photo with a non-empty URL opens a bottom sheet whose save action
 * stores the image and shows a toast. A single tap calls onBackPressed on the hosting activity.
 * Lists are diffed by id for identity and by URL for contents, so a new list rebinds only pages
 * whose URL changed.
 */
package app.chart.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taizou.yfsaas.R;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.util.ImageLoaderKt;
import app.file.BitmapUtils;
import app.util.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import uk.co.senab.photoview.PhotoView;

import java.util.Objects;

public class ImagePagerAdapter extends ListAdapter<PhotoItem, ImagePagerAdapter.ZoomViewHolder> {
    public ImagePagerAdapter() {
        super(new DiffUtil.ItemCallback<PhotoItem>() {
            @Override
            public boolean areContentsTheSame(@NonNull PhotoItem oldItem, @NonNull PhotoItem newItem) {
                // equals is called on the old URL, so getUrl must not return null here.
                return oldItem.getUrl().equals(newItem.getUrl());
            }

            @Override
            public boolean areItemsTheSame(@NonNull PhotoItem oldItem, @NonNull PhotoItem newItem) {
                // Objects.equals lets two items with null ids count as the same item.
                return Objects.equals(oldItem.getId(), newItem.getId());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ZoomViewHolder holder, final int position) {
        ImageLoaderKt.loadImage(holder.photoView, holder.itemView.getContext(), getItem(position).getUrl(), R.drawable.ic_is_shooting_large, R.drawable.ic_is_shooting_large);
        //支持长按保存
        holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // The position is read again at press time, because the position passed to
                // onBindViewHolder can be stale after list updates. NO_POSITION means the holder
                // is leaving the list, so no sheet opens.
                final int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                final String url = getItem(currentPosition).getUrl();
                // An empty URL opens no sheet. A null URL is not equal to "", so it still passes
                // this check.
                if (!"".equals(url)) {
                    final BottomSheetDialog dialog = new BottomSheetDialog(view.getContext());
                    final View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_bottom_download, null);
                    dialog.setContentView(contentView);
                    if (dialog.getWindow() != null){
                        // Makes the sheet container transparent so that only the inflated layout
                        // draws a background.
                        dialog.getWindow().findViewById(com.taizou.yfsaas.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
                    }
                    dialog.show();
                    contentView.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
                    textView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            Context context = v.getContext();
                            // Uses the URL captured when the sheet opened, not one read again at
                            // click time.
                            BitmapUtils.saveImage(context,url);
                            ToastUtils.show(v.getContext(),"保存成功",com.taizou.yfsaas.R.drawable.ic_toast_succeed);
                        }
                    });
                }
                // Returns false whether or not the sheet opened, so the long press is never
                // reported as consumed.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ZoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_photo_view, parent, false);
        return new ZoomViewHolder(view);
    }

    public static class ZoomViewHolder extends RecyclerView.ViewHolder {

        public PhotoView photoView;

        public ZoomViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = (PhotoView) itemView.findViewById(R.id.pagerPhoto);
            photoView.setOnViewTapListener(this::onPhotoTap);
        }

        private void onPhotoTap(View view, float x, float y) {
            // The view's context is cast to Activity, so the pager must sit directly in an
            // Activity context.
            photoView.getDisplayRect();
            ((Activity) view.getContext()).onBackPressed();
        }

    }
}
