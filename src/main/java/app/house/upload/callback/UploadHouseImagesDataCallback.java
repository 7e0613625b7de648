/*
 * Success callback bound to an UploadHouseImagesActivity: stream responses go to
 * StreamUtil.dispatchStream with this callback, and response text goes to the static
 * onUploadResult with the activity, any JSONException from it propagating to the caller.
 */
package app.house.upload.callback;

import com.dalmevio.mse.activity.qj.camera.UploadHouseImagesActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

public final class UploadHouseImagesDataCallback implements SuccessCallback {
    public final UploadHouseImagesActivity activity;

    public UploadHouseImagesDataCallback(UploadHouseImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this, inputStream, length);
    }

    @Override
    public final void success(String str) throws JSONException {
        UploadHouseImagesActivity.onUploadResult(this.activity, str);
    }
}
