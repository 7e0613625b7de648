/*
 * Passes response text, with the PaperVipActivity given at construction, to the static
 * handleCommonSubmitResponse, and lets JSONException propagate. A stream goes to
 * StreamUtil.dispatchStream with its length and this callback. PaperVipCallback and
 * PaperVipFirstCallback share this shape.
 */
package app.house;

import com.dalmevio.mse.activity.qj.house.PaperVipActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Callback implementation for PaperVipActivity.
 * Dispatches the response data to the activity's handleCommonSubmitResponse method.
 */
public final class PaperVipSecondCallback implements SuccessCallback {

  public final PaperVipActivity activity;

  public PaperVipSecondCallback(PaperVipActivity activity) {
    this.activity = activity;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String data) throws JSONException {
    PaperVipActivity.handleCommonSubmitResponse(activity, data);
  }
}
