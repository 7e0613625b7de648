/*
 * Routes a response about one client back to a ClientListAdapter. Response text goes to the static
 * dispatchPoolPermissionResponse with the adapter and client id stored at construction. A stream
 * goes to StreamUtil.dispatchStream with its length and this callback.
 */
package app.client.filter;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

public final class ClientDetailParentCallback implements SuccessCallback {

  public final ClientListAdapter clientDetailCallback;
  public final String clientId;

  public ClientDetailParentCallback(ClientListAdapter clientDetailCallback, String clientId) {
    this.clientDetailCallback = clientDetailCallback;
    this.clientId = clientId;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) throws JSONException {
    ClientListAdapter.dispatchPoolPermissionResponse(clientDetailCallback, clientId, stringResult);
  }
}
