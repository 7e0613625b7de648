/*
 * Shows a house's media list as an endlessly repeating carousel. With two or more items it reports
 * Integer.MAX_VALUE positions and folds each back to a real index with a modulus. A data observer
 * scrolls the attached RecyclerView to a middle position that maps to index 0. Real index 0 and 1
 * become VR or video pages, depending on which URLs the HouseMediaVO holds, and the rest are
 * photos. Taps open a web page for VR or push a photo gallery fragment, and the newest video
 * holder is kept so the host can pause or release playback.
 */
package app.house.adapter;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver;

import com.dalmevio.mse.activity.qj.web.WebViewActivity;
import com.dalmevio.mse.entity.vo.house.HouseMediaVO;
import com.example.lib_video.JCVideoPlayer;
import com.example.lib_video.JCVideoPlayerStandard;
import com.taizou.yfsaas.R;

import app.chart.widget.PhotoItem;
import app.chart.widget.PhotoPagerFragment;
import app.util.ImageLoaderKt;
import app.file.CollectionUtils;
import app.file.TextUtils2;
import app.model.WebViewData;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * 图片,视频,轮播
 */
public class HouseMediaAdapter extends ListAdapter<PhotoItem, ViewHolder> {

    /**
     * Supplies the fragment manager used when a photo tap opens the gallery.
     */
    private FragmentActivity activity;
    private HouseMediaVO houseMedia;
    /**
     * The most recently created video page, which pauseVideo and releaseVideo act on; nothing here
     * clears it, so it stays set after that holder leaves the screen.
     */
    private VideoViewHolder videoHolder;
    /**
     * The latest attached position showing real index 0, or the centre after a recenter; the host
     * reads it through getLastAlignedPosition.
     */
    private int lastAlignedPosition;
    /**
     * The virtual position near the middle whose real index is 0, recomputed on each recenter.
     */
    private int centerPosition;
    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    private RecyclerView recyclerView;

    /**
     * The special types are negative so they never clash with photo types, which are the
     * non-negative real indexes returned by getItemViewType.
     */
    private static final int VIEW_TYPE_VIDEO=-1;
    private static final int VIEW_TYPE_VR=-2;
    private PlayerListener playerListener;
    /**
     * Recentres the carousel when the list is replaced or grows. It is registered only while the
     * adapter is attached, so recyclerView is set whenever it fires.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // An empty list has nothing to centre on, and the modulus would divide by zero, so
            // nothing happens.
            if (getPhotoCount() != 0) {
                // The centre is the largest multiple of the photo count not above
                // Integer.MAX_VALUE/2, so it maps to real index 0 with about a billion positions
                // on each side. With 4 photos, 1073741823 % 4 is 3, giving 1073741820.
                centerPosition= Integer.MAX_VALUE/2-Integer.MAX_VALUE/2 %getPhotoCount();
                lastAlignedPosition =centerPosition;
                recyclerView.scrollToPosition(centerPosition);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Changes and moves keep the current scroll position; only full changes and inserts
            // recentre.
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }
    };

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public HouseMediaAdapter(FragmentActivity activity) {
        // areContentsTheSame needs both URL and id to match; areItemsTheSame compares id only.
        super(new DiffUtil.ItemCallback<PhotoItem>() {
            @Override
            public boolean areContentsTheSame(@NonNull PhotoItem oldItem, @NonNull PhotoItem newItem) {
                return Objects.equals(oldItem.getUrl(), newItem.getUrl()) && Objects.equals(oldItem.getId(), newItem.getId());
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
        // Two or more items give a practically endless strip of Integer.MAX_VALUE positions. A
        // single item is not repeated, and an empty list shows nothing.
        if (getCurrentList().size() > 1) {
            return Integer.MAX_VALUE;
        } else if (getCurrentList().size() == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The virtual position is mapped to the real index before the base class is asked.
        return super.getItemId(getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Types follow the real index. With both a VR and a video URL, index 0 is VR (-2), index 1
        // is video (-1) and index 2 is photo type 2. With only a video URL, index 0 is video and
        // index 1 keeps type 1.
        int type = getRealPosition(position);
        switch (type){
            case 1:
                if(!TextUtils2.isEmpty(houseMedia.getVideoInfo())&&!TextUtils2.isEmpty(houseMedia.getVrInfo())){
                    return VIEW_TYPE_VIDEO;
                }else{
                    return type;
                }
            case 0:
                if(!TextUtils2.isEmpty(houseMedia.getVrInfo())){
                    return VIEW_TYPE_VR;
                }else if(!TextUtils2.isEmpty(houseMedia.getVideoInfo())){
                    return VIEW_TYPE_VIDEO;
                }else{
                    return type;
                }
            default:
                // Each photo index is its own view type, so RecyclerView reuses a photo holder
                // only for the same real index.
                return type;
        }

    }

    public int getRealPosition(int position) {
        // Folds a virtual position into 0 to count-1, so 1073741825 with 4 photos gives 1. The
        // list must be non-empty, or this divides by zero.
        return position % getPhotoCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored before the observer is registered and invoked, because onChanged scrolls this
        // RecyclerView.
        this.recyclerView = recyclerView;
        registerAdapterDataObserver(dataObserver);
        // Recentres at once, since items submitted before attachment reached no observer here.
        dataObserver.onChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every holder type is bound through the pagerPhoto ImageView, so all three inflated
        // layouts need that id.
        ImageView imageView = holder.itemView.findViewById(R.id.pagerPhoto);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Without a URL, the ic_is_shooting_large drawable is loaded in place of a remote image.
        if(getItem(position).getUrl()!=null&&!getItem(position).getUrl().isEmpty()){
            ImageLoaderKt.loadImage(imageView, imageView.getContext(), getItem(position).getUrl(), R.drawable.ic_is_shooting_large, 0);
        }else{
            ImageLoaderKt.loadImage(imageView, imageView.getContext(), R.drawable.ic_is_shooting_large, R.drawable.ic_is_shooting_large, 0);
        }
        if(holder instanceof VrViewHolder){
            // The VR badge animation restarts on every bind, and the cast needs this vector
            // resource to give an Animatable drawable.
            ImageView vrImage = holder.itemView.findViewById(R.id.houseDetailVr);
            vrImage.setImageResource(R.drawable.vector_home_vr_clothes);
            ((Animatable) vrImage.getDrawable()).start();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_detail_pic, parent, false);
        View vrView = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_detail_vr, parent, false);
        View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_detail_video, parent, false);
        PhotoViewHolder holder;
        VrViewHolder vrViewHolder;
        switch (viewType){
            case VIEW_TYPE_VIDEO:
                // Overwrites the stored video holder, so pauseVideo and releaseVideo reach only
                // the newest one.
                videoHolder = new VideoViewHolder(videoView);
                JCVideoPlayerStandard playerStandard = videoHolder.itemView.findViewById(R.id.playerStandard);
                // The player takes its URL from houseMedia. Each event reads playerListener only
                // when it fires, so a listener must be set before playback begins.
                playerStandard.setUp(houseMedia.getVideoInfo(),0,new JCVideoPlayer.PlayerListener() {
                    @Override
                    public void onCompletion() {
                        playerListener.onPlay();
                    }

                    @Override
                    public void onPause() {
                        playerListener.onPause();
                    }

                    @Override
                    public void onStart() {
                        playerListener.onStart();
                    }

                });
                // These are static fields on JCVideoPlayer, so they set the fullscreen and normal
                // orientation for every player in the process.
                JCVideoPlayer.FULLSCREEN_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                JCVideoPlayer.NORMAL_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                return videoHolder;
            case VIEW_TYPE_VR:
                vrViewHolder = new VrViewHolder(vrView);
                // houseMedia is read at tap time, so the VR URL and house id current at that
                // moment are used.
                vrViewHolder.itemView.setOnClickListener(v -> openVrPage(parent, v));
                return vrViewHolder;
            default:
                holder = new PhotoViewHolder(photoView);
                // The holder's adapter position is read at tap time, so a recycled holder opens
                // the gallery at its current slot.
                holder.itemView.setOnClickListener(v -> openPhotoGallery(holder, v));
                return holder;
        }
    }

    private void openVrPage(ViewGroup parent, View v) {
        // The two boolean flags go to WebViewData as they stand, and the house id goes to the web
        // page alongside it.
        WebViewActivity.startToWebView(parent.getContext(),
                new WebViewData(houseMedia.getVrInfo(), "VR看房", true, false), houseMedia.getHouseId());
    }

    private void openPhotoGallery(PhotoViewHolder holder, View v) {
        // The gallery gets the real index rather than the virtual position, for example 1 for
        // adapter position 1073741825 with 4 items.
        int realPos = getRealPosition(holder.getAdapterPosition());
        Fragment fragment = new PhotoPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PHOTO_POSITION", realPos);
        // Without an original list, the gallery gets the adapter's current list.
        if (!CollectionUtils.isEmpty(houseMedia.getOrigList())){
            bundle.putSerializable("PHOTO_LIST", houseMedia.getOrigList());
        }else {
            bundle.putSerializable("PHOTO_LIST", (Serializable) new ArrayList<>(getCurrentList()));
        }
        fragment.setArguments(bundle);
        // The gallery replaces the houseDetailPhotoFragment container and is added to the back
        // stack. Back then pops it, using the same right-side animations.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out,
                        R.anim.fragment_right_in, R.anim.fragment_right_out)
                .replace(R.id.houseDetailPhotoFragment, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared and unregistered together, so the observer never scrolls a RecyclerView this
        // adapter has left.
        this.recyclerView = null;
        unregisterAdapterDataObserver(dataObserver);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // An attached view at a multiple of the photo count shows real index 0, for example
        // position 1073741824 with 4 photos, and the latest such position is kept.
        if (holder.getAdapterPosition() % getPhotoCount() == 0) {
            lastAlignedPosition = holder.getAdapterPosition();
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // A video page leaving the window is paused and the listener is told, so playback does not
        // go on out of view.
        if(holder instanceof VideoViewHolder){
            ((JCVideoPlayerStandard)holder.itemView.findViewById(R.id.playerStandard)).pause();
            playerListener.onPause();
        }
        super.onViewDetachedFromWindow(holder);
    }



    /**
     * The position of the most recent index-0 page attached, or the centre set by the last
     * recenter.
     */
    public int getLastAlignedPosition() {
        return lastAlignedPosition;
    }

    @Override
    public PhotoItem getItem(int position) {
        // Position-based lookups go through getRealPosition, so callers may pass virtual
        // positions.
        return super.getItem(getRealPosition(position));
    }

    public static class PhotoViewHolder extends ViewHolder {
        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class VideoViewHolder extends ViewHolder {
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class VrViewHolder extends ViewHolder {
        public VrViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface PlayerListener{
        void  onPlay();
        void  onPause();
        void onStart();
    }

    /**
     * The real number of items, unlike getItemCount, which may report Integer.MAX_VALUE.
     */
    public int getPhotoCount() {
        return getCurrentList().size();
    }

    public RecyclerView getAttachedRecyclerView() {
        return recyclerView;
    }

    public void pauseVideo(){
        // Acts only on the last created video holder and does nothing before one exists;
        // releaseVideo follows the same rule.
        if(videoHolder!=null&&videoHolder.itemView!=null){
            ((JCVideoPlayerStandard)videoHolder.itemView.findViewById(R.id.playerStandard)).pause();
        }
    }

    public void releaseVideo(){
        if(videoHolder!=null&&videoHolder.itemView!=null){
            JCVideoPlayerStandard playerStandard = (JCVideoPlayerStandard) videoHolder.itemView.findViewById(R.id.playerStandard);
            if(playerStandard!=null){
                playerStandard.release();
            }
        }
    }

    /**
     * Must be set before items are laid out, since view types, the video URL and the VR tap all
     * read it.
     */
    public void setHouseMedia(HouseMediaVO houseMediaVO) {
        this.houseMedia = houseMediaVO;
    }
}
