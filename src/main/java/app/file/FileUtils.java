package app.file;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bytes behind a content or file uri, or null when it can't be read. */
    public static byte[] readBytes(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** dirName under the app's external cache (internal cache without one), created when missing. */
    public static File getCacheDirectory(Context context, String dirName) {
        File base = context.getExternalCacheDir();
        File dir = new File(base != null ? base : context.getCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
