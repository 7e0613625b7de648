/*
 * Feeds a banner pager that loops endlessly. With more than one photo it reports Integer.MAX_VALUE
 * pages and maps each page to a photo by remainder. A data observer scrolls the attached
 * RecyclerView to a middle page that maps to photo 0 whenever the list is replaced or grows.
 * Clicking a page replaces a container in the activity with PhotoPagerFragment, passing the photo
 * index and a photo list. setList submits the photos shown, while setPhotos holds an optional
 * separate list that is passed to the fragment instead when it is non-empty.
 */
package app.chart.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taizou.yfsaas.R;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.util.ImageLoaderKt;
import app.file.CollectionUtils;
import app.file.TextUtils2;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class PhotoPagerAdapter extends ListAdapter<PhotoItem, PhotoPagerAdapter.PagerPhotoHolder> {

    /**
     * Set only between attach and detach, which is also the only time the observer that scrolls it
     * is registered.
     */
    private RecyclerView recyclerView;


    private FragmentActivity activity;

    public PhotoPagerAdapter(FragmentActivity activity) {
        super(new DiffUtil.ItemCallback<PhotoItem>() {
            @Override
            public boolean areContentsTheSame(@NonNull PhotoItem oldItem, @NonNull PhotoItem newItem) {
                return oldItem.getUrl().equals(newItem.getUrl());
            }

            @Override
            public boolean areItemsTheSame(@NonNull PhotoItem oldItem, @NonNull PhotoItem newItem) {
                return Objects.equals(oldItem.getId(), newItem.getId());
            }
        });
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A single photo gives exactly one page with no looping, and an empty list gives zero
        // pages.
        return getCurrentList().size() > 1 ? Integer.MAX_VALUE : getCurrentList().size() == 1 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(toRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(toRealPosition(position));
    }

    public int toRealPosition(int position) {
        // Example: with 3 photos, page 7 maps to photo 1. This needs a non-empty list, because it
        // takes the remainder by the photo count.
        return position % getPhotoCount();
    }
    // Jumps to the middle of the virtual list so the pager can scroll endlessly both ways
    private RecyclerView.AdapterDataObserver pageObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (getPhotoCount() != 0) {
                // Rounds down to a multiple of the count, so the start page maps to photo 0. With
                // 3 photos, 1073741823 % 3 is 0, so the page stays 1073741823. With 2 photos the
                // remainder is 1, giving page 1073741822.
                currentPosition = 1073741823 - 1073741823 % getPhotoCount();
                recyclerView.scrollToPosition(currentPosition);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // An insertion, such as the first submitList into an empty list, re-centres the pager.
            // Range changes and moves keep the current page.
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {

            super.onItemRangeChanged(positionStart, itemCount);

        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);

        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        registerAdapterDataObserver(pageObserver);
        // Re-centres at once for a list that was submitted before the adapter was attached.
        pageObserver.onChanged();
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        unregisterAdapterDataObserver(pageObserver);
    }


    /**
     * Written only by the observer. It holds the re-centred start page and does not follow the
     * user's swipes.
     */
    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public PhotoItem getItem(int position) {
        // Like getItemId and getItemViewType, this maps the virtual page first, so it accepts any
        // page index.
        return super.getItem(toRealPosition(position));
    }

    public int getPhotoCount() {
        return getCurrentList().size();
    }


    @Override
    public void onBindViewHolder(@NonNull PagerPhotoHolder holder, int position) {
        // A URL that TextUtils2 treats as empty shows the shooting placeholder directly and makes
        // no load request.
        if (TextUtils2.isEmpty(getItem(position).getUrl())) {
            ImageLoaderKt.loadImage(holder.photo, holder.photo.getContext(), R.drawable.ic_is_shooting_large, R.drawable.ic_is_shooting_large, 0);
        } else {
            ImageLoaderKt.loadImage(holder.photo, holder.photo.getContext(), getItem(position).getUrl(), R.drawable.ic_pic_holder_raw, 0);
        }
    }

    @NonNull
    @Override
    public PagerPhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_detail_pic, parent, false);
        PagerPhotoHolder holder = new PagerPhotoHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the page at click time and reduces it to the real photo index that the
                // fragment receives.
                final int position = toRealPosition(holder.getAdapterPosition());
                Fragment fragment = new PhotoPagerFragment();
                Bundle args = new Bundle();
                args.putInt("PHOTO_POSITION", position);
                // photos takes priority when non-empty. Both lists are cast to Serializable, so
                // the list object passed in must actually implement it.
                if (!CollectionUtils.isEmpty(photos)) {
                    args.putSerializable("PHOTO_LIST", (Serializable) photos);
                } else {
                    args.putSerializable("PHOTO_LIST", (Serializable) getCurrentList());
                }
                fragment.setArguments(args);

                // Adding the transaction to the back stack lets Back return to the banner. The
                // same slide pair is used for enter, exit and pop.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out,
                                R.anim.fragment_right_in, R.anim.fragment_right_out)
                        .replace(R.id.houseDetailPhotoFragment, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return holder;
    }

    /**
     * Optional list set from outside and read only by the click handler.
     */
    private List<PhotoItem> photos;

    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    /**
     * The pager's own photos, as HousePhotoBanner hands them in.
     */
    public List<PhotoItem> getList() {
        return getCurrentList();
    }

    public void setList(List<PhotoItem> list) {
        submitList(list);
    }

    public static class PagerPhotoHolder extends RecyclerView.ViewHolder {

        public ImageView photo;

        public PagerPhotoHolder(@NonNull View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.pagerPhoto);
        }

    }

}
