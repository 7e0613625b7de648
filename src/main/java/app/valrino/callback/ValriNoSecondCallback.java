package app.valrino.callback;

import com.dalmevio.mse.activity.qj.circulate_key.ValriNoActivity;

import app.net.request.SuccessCallback;
import app.net.request.StreamUtil;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Callback implementation for ValriNoActivity.
 * Dispatches the response to the activity's handleReturnResult method.
 */
public final class ValriNoSecondCallback implements SuccessCallback {

  /**
   * Forwards the return response to the static ValriNoActivity.handleReturnResult with the
   * activity held here.
   */
  public final ValriNoActivity activity;

  public ValriNoSecondCallback(ValriNoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    // The raw stream is not read here; it goes to StreamUtil.dispatchStream with this callback.
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String responseBody) throws JSONException {
    // A JSONException from the handler is not caught here.
    ValriNoActivity.handleReturnResult(activity, responseBody);
  }
}
