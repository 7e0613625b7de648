/*
 * Builds the album list from MediaStore on a background thread and hands it to a listener on the
 * main thread. A singleton holds the application context, the current listener and the last loaded
 * list. setContext must be called before execute, because load queries through that context. Each
 * execute starts a new thread that either reloads, or reuses the cached list when asked and a
 * cache exists, and then posts a copy to the listener captured at call time.
 */
package photo.picker.album.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalmevio.mse.entity.model.album.PhotoUpImageBucket;
import com.dalmevio.mse.entity.model.album.PhotoUpImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore, newest first, grouped into their albums (buckets),
 * off the main thread, and hands the albums to the listener on the main thread.
 */
public class BucketLoader {

    public interface OnBucketsLoadedListener {
        void onBucketsLoaded(List<PhotoUpImageBucket> buckets);
    }

    private static BucketLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private OnBucketsLoadedListener listener;
    private List<PhotoUpImageBucket> cached;

    public static synchronized BucketLoader getInstance() {
        if (instance == null) {
            instance = new BucketLoader();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(OnBucketsLoadedListener listener) {
        this.listener = listener;
    }

    /** Loads the albums; with useCache the albums of the last load are handed on again. */
    public void execute(final boolean useCache) {
        // The listener is read now, so one set after this call does not receive this load's
        // result.
        final OnBucketsLoadedListener target = listener;
        new Thread(() -> {
            // The copies are shallow: each is a new list, but the bucket objects are shared with
            // the cache.
            final List<PhotoUpImageBucket> buckets = useCache && cached != null ? copy(cached) : load();
            cached = buckets;
            mainHandler.post(() -> {
                if (target != null) {
                    target.onBucketsLoaded(copy(buckets));
                }
            });
        }, "album-loader").start();
    }

    private static List<PhotoUpImageBucket> copy(List<PhotoUpImageBucket> buckets) {
        return new ArrayList<>(buckets);
    }

    private List<PhotoUpImageBucket> load() {
        // LinkedHashMap keeps buckets in the order of their first image, so with the newest-first
        // query the album holding the newest picture comes first.
        Map<String, PhotoUpImageBucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String name = cursor.getString(1);
                // Rows without a file path are skipped. A null bucket name is still a valid map
                // key, so those images are grouped together.
                if (path == null) {
                    continue;
                }
                PhotoUpImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new PhotoUpImageBucket();
                    bucket.setBucketName(name);
                    bucket.setImageList(new ArrayList<PhotoUpImageItem>());
                    buckets.put(name, bucket);
                }
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImagePath(path);
                bucket.getImageList().add(item);
                bucket.setCount(bucket.getImageList().size());
            }
        } catch (RuntimeException e) {
            // No media provider answered: no albums.
        }
        return new ArrayList<>(buckets.values());
    }
}
