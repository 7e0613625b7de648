package app.net.request;

import org.json.JSONException;

import java.io.InputStream;

/**
 * Receives a successful reply of {@link BaseRequest2}: the body as text for form requests, the
 * raw stream for downloads. Both are called on the main thread.
 */
public interface SuccessCallback {
    void success(String result) throws JSONException;

    default void success(InputStream iContent, long length) {
        StreamUtil.dispatchStream(this, iContent, length);
    }
}
