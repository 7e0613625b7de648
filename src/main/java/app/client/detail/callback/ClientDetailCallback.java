/*
 * Holds a ClientDetailActivity and a client id from construction and passes both, with the
 * response text, to the static ClientDetailActivity.onPoolResult. A streamed response goes instead
 * to StreamUtil.dispatchStream, with its length and this callback.
 */
package app.client.detail.callback;

import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity;

import app.net.request.SuccessCallback;
import app.net.request.StreamUtil;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Callback implementation for ClientDetailActivity.
 * Dispatches the response to the activity's onPoolResult method.
 */
public final class ClientDetailCallback implements SuccessCallback {

  public final ClientDetailActivity activity;
  public final String clientId;

  public ClientDetailCallback(ClientDetailActivity activity, String clientId) {
    this.activity = activity;
    this.clientId = clientId;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) throws JSONException {
    // Any JSONException thrown by onPoolResult propagates unchanged to the caller.
    ClientDetailActivity.onPoolResult(activity, clientId, stringResult);
  }
}
