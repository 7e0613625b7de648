/*
 * Passes response text, with the FaceV4Activity given at construction, to the static
 * handleFaceResponse, and sends a stream to StreamUtil.dispatchStream with its length and this
 * callback.
 */
package app.face;

import com.dalmevio.mse.activity.qj.face.FaceV4Activity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class FaceV4Callback implements SuccessCallback {

  public final FaceV4Activity activity;

  public FaceV4Callback(FaceV4Activity activity) {
    this.activity = activity;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) {
    FaceV4Activity.handleFaceResponse(activity, stringResult);
  }
}
