/*
 * Holds an activity and a ClientHelperTabFragment from construction and passes both, with the
 * response text, to the static handleHideCallResponse. A streamed response goes instead to
 * StreamUtil.dispatchStream, with its length and this callback.
 */
package app.base.callback;

import com.dalmevio.mse.activity.BaseActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Callback implementation for ClientHelperTabFragment.
 * Dispatches the response to ClientHelperTabFragment's handleHideCallResponse method.
 */
public final class BaseActivityCallback implements SuccessCallback {

  public final BaseActivity activity;
  public final ClientHelperTabFragment owner;

  public BaseActivityCallback(BaseActivity activity, ClientHelperTabFragment owner) {
    this.activity = activity;
    this.owner = owner;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) throws JSONException {
    // A JSONException from the handler is not caught here and reaches whoever called success.
    ClientHelperTabFragment.handleHideCallResponse(activity, owner, stringResult);
  }
}
