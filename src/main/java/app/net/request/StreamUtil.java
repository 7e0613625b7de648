package app.net.request;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {
    private StreamUtil() {
    }

    /**
     * Reads the stream as UTF-8 text and hands it to the callback's text overload. A read that fails, or text the
     * callback can't parse, is thrown as an IllegalStateException with that cause, for the caller's failure path.
     */
    public static void dispatchStream(SuccessCallback callback, InputStream in, long length) {
        if (in == null) {
            return;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? (int) length : 1024);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            callback.success(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
