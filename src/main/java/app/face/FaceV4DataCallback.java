/*
 * Passes response text, with the FaceV4Activity given at construction, to the static
 * handleUploadResponse nested in FaceV4Activity.PortraitUploadCallback, and lets any JSONException
 * propagate. A stream goes to StreamUtil.dispatchStream with its length and this callback.
 */
package app.face;

import com.dalmevio.mse.activity.qj.face.FaceV4Activity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

public final class FaceV4DataCallback implements SuccessCallback {

  public final FaceV4Activity activity;

  public FaceV4DataCallback(FaceV4Activity activity) {
    this.activity = activity;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) throws JSONException {
    FaceV4Activity.PortraitUploadCallback.handleUploadResponse(activity, stringResult);
  }
}
