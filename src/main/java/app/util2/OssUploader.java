/*
 * Builds date-stamped random object keys and sends byte arrays with an HTTP PUT through one shared
 * OkHttp client. uploadFile and uploadFileUri read the whole file into memory and then pass it to
 * upload or putBytesToVoices. Both lead to put, which wraps the body in ProgressBody and enqueues
 * the call. The call ends in exactly one of onResult, with the full address, or fail, with a
 * message. Progress is reported while the body is written, before that outcome.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.dalmevio.mse.api.UrlConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import app.file.FileUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads pictures, voices and videos to the file store under an object key and hands back the
 * file's address (OSS_URL + key, or MIS_OSS_URL + key for voices). The store is the backend's
 * "/oss/" path. Callbacks arrive on a background thread.
 */
public final class OssUploader {

    /**
     * onResult receives the full address (prefix + key), not only the key; onProgress and fail
     * default to doing nothing.
     */
    public interface UploadCallback2 {
        default void onProgress(long currentSize, long totalSize) {
        }

        void onResult(String ossName);

        default void fail(String message) {
        }
    }

    /** Address prefix of uploaded pictures and videos. */
    public static final String OSS_URL = UrlConfig.Companion.getIp() + "/oss/";

    /** Address prefix of uploaded voices. */
    public static final String MIS_OSS_URL = UrlConfig.Companion.getIp() + "/oss/mis/";

    /**
     * One client for every upload, so all requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * context is not used here; the bytes are sent as they are.
     */
    public static void upload(Context context, String key, byte[] bytes, UploadCallback2 callback) {
        put(OSS_URL, key, bytes, callback);
    }

    public static void putBytesToVoices(Context context, String key, byte[] bytes, UploadCallback2 callback) {
        put(MIS_OSS_URL, key, bytes, callback);
    }

    /**
     * Uploads the file at path (a missing file fails). Declares the store's exceptions, which the
     * Java callers catch; failures are reported through the callback.
     */
    public static void uploadFile(Context context, String key, String path, UploadCallback2 callback)
            throws IOException, ClientException, ServiceException {
        // The whole file is held in memory. A null result reports fail with the path and sends no
        // request.
        byte[] bytes = FileUtils.readBytes(new File(path));
        if (bytes == null) {
            callback.fail("找不到文件 " + path);
            return;
        }
        upload(context, key, bytes, callback);
    }

    public static void uploadFileUri(Context context, String key, Uri uri, UploadCallback2 callback) {
        byte[] bytes = FileUtils.readBytes(context, uri);
        if (bytes == null) {
            callback.fail("找不到文件 " + uri);
            return;
        }
        upload(context, key, bytes, callback);
    }

    /**
     * Keys take the form "deal/image/yyyyMMdd/<32 hex characters>.jpg"; the other builders differ
     * only in folder and extension.
     */
    public static String buildDealImageKey() {
        return key("deal/image", ".jpg");
    }

    public static String buildHouseImageKey() {
        return key("house/image", ".jpg");
    }

    public static String buildHouseVideoKey() {
        return key("house/video", ".mp4");
    }

    public static String buildDutyImageKey() {
        return key("duty/image", ".jpg");
    }

    public static String buildDutyVideoKey() {
        return key("duty/video", ".mp4");
    }

    /** Key of a recorded voice or video of the saas tasks. */
    public static String buildSaasVideoKey() {
        return key("saas/video", ".mp4");
    }

    private static String key(String dir, String extension) {
        // A new SimpleDateFormat is made on every call; the day follows the device's default time
        // zone.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // Removing the dashes from the random UUID leaves 32 hex characters, which keeps keys made
        // on the same day apart.
        return dir + "/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + extension;
    }

    private static void put(String prefix, String key, byte[] bytes, UploadCallback2 callback) {
        RequestBody body = new ProgressBody(RequestBody.create(bytes, MediaType.get("application/octet-stream")), callback);
        okhttp3.Request request = new okhttp3.Request.Builder().url(prefix + key).put(body).build();
        // enqueue returns at once; the callbacks below run later on an OkHttp thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status code is still read after close, which only releases the response
                // body; a 2xx status returns prefix + key.
                response.close();
                if (response.isSuccessful()) {
                    callback.onResult(prefix + key);
                } else {
                    // Any status outside 2xx is reported with its code; for example 403 gives
                    // "上传失败(403)".
                    callback.fail("上传失败(" + response.code() + ")");
                }
            }
        });
    }

    /** Reports the bytes written so far while the body is sent. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadCallback2 callback;

        ProgressBody(RequestBody body, UploadCallback2 callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is the length of the wrapped byte body, which is the length of the array.
            long total = contentLength();
            // A new counting sink is made on every writeTo, so a body written a second time counts
            // again from zero.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Called once for each chunk on the writing thread; written equals total after
                    // the last chunk.
                    callback.onProgress(written, total);
                }
            });
            body.writeTo(counting);
            // The flush pushes the buffered bytes into the real sink before writeTo returns;
            // without it the final chunk and its progress call could stay buffered.
            counting.flush();
        }
    }
}
