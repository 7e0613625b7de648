/*
 * Success callback bound to an UploadHouseImagesActivity: a response stream and its length go to
 * StreamUtil.dispatchStream with this callback, and response text goes to the activity's static
 * onCommunityImagesLoaded along with the activity instance.
 */
package app.house.upload.callback;

import com.dalmevio.mse.activity.qj.camera.UploadHouseImagesActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class UploadHouseImagesCompleteCallback implements SuccessCallback {
    public final UploadHouseImagesActivity activity;

    public UploadHouseImagesCompleteCallback(UploadHouseImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this, inputStream, length);
    }

    @Override
    public final void success(String str) {
        UploadHouseImagesActivity.onCommunityImagesLoaded(this.activity, str);
    }
}
