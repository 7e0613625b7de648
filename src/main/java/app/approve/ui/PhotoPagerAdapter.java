/*
 * Shows a list of PhotoItem entries as pages of zoomable PhotoView images, one page per item, with
 * DiffUtil working out what changed when a new list is submitted. Each page is inflated from a
 * layout, its image is loaded from the item's url on bind, and a tap on the image sends a back
 * press to the Activity that owns the view.
 */
package app.approve.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taizou.yfsaas.R;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.util.ImageLoaderKt;
import app.chart.widget.PhotoItem;

import uk.co.senab.photoview.PhotoView;

import java.util.Objects;

public class PhotoPagerAdapter extends ListAdapter<PhotoItem, PhotoPagerAdapter.PhotoPageHolder> {

    public static class PhotoPageHolder extends RecyclerView.ViewHolder {
        public PhotoView photoView;

        public PhotoPageHolder(@androidx.annotation.NonNull View view) {
            super(view);
            this.photoView = (PhotoView) view.findViewById(R.id.pagerPhoto);
            // The tap handler casts the view's context to Activity, so this view must be inflated
            // with an Activity context; onCreateViewHolder uses the parent's context.
            this.photoView.setOnViewTapListener((tappedView, x, y) -> onViewTap(tappedView, x, y));
        }

        // Tapping the photo closes the hosting screen
        private void onViewTap(View view, float x, float y) {
            photoView.getDisplayRect();
            ((Activity) view.getContext()).onBackPressed();
        }
    }

    public PhotoPagerAdapter() {
        super(new DiffUtil.ItemCallback<PhotoItem>() {
            @Override
            public boolean areContentsTheSame(@androidx.annotation.NonNull PhotoItem oldItem, @androidx.annotation.NonNull PhotoItem newItem) {
                // Items judged the same by id are rebound only when their url strings differ.
                return oldItem.getUrl().equals(newItem.getUrl());
            }

            @Override
            public boolean areItemsTheSame(@androidx.annotation.NonNull PhotoItem oldItem, @androidx.annotation.NonNull PhotoItem newItem) {
                // Objects.equals treats two null ids as the same item.
                return Objects.equals(oldItem.getId(), newItem.getId());
            }
        });
    }

    @Override
    @androidx.annotation.NonNull
    public PhotoPageHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int viewType) {
        return new PhotoPageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pager_photo_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull PhotoPageHolder photoPageHolder, int position) {
        ImageLoaderKt.loadImage(photoPageHolder.photoView, photoPageHolder.itemView.getContext(), getItem(position).getUrl(), 0, 0);
    }
}
