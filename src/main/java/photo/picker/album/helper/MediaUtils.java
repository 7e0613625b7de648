package photo.picker.album.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Tells the media scanner about pictures saved by the app, so that the albums show them. */
public final class MediaUtils {

    private MediaUtils() {
    }

    /** Scans the camera folders, down to depth levels of sub-folders. */
    public static void refresh(Context context, int depth) {
        List<String> paths = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        collect(new File(root, "CamerImage"), depth, paths);
        collect(new File(root, Environment.DIRECTORY_DCIM), depth, paths);
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        }
    }

    private static void collect(File dir, int depth, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null || depth < 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, depth - 1, paths);
            } else {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
