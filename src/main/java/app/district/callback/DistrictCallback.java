/*
 * Passes response text, with the SelectDistrictActivity given at construction, to the static
 * notifyCommunitiesLoaded, and sends a stream to StreamUtil.dispatchStream with its length and
 * this callback. success(String) declares no checked exception, so that handler cannot throw one.
 */
package app.district.callback;

import com.dalmevio.mse.activity.qj.track.wechat.SelectDistrictActivity;

import app.net.request.SuccessCallback;
import app.net.request.StreamUtil;

import java.io.InputStream;

/**
 * Callback implementation for SelectDistrictActivity.
 * Dispatches the response to the activity's notifyCommunitiesLoaded method.
 */
public final class DistrictCallback implements SuccessCallback {

  public final SelectDistrictActivity activity;

  public DistrictCallback(SelectDistrictActivity activity) {
    this.activity = activity;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) {
    SelectDistrictActivity.notifyCommunitiesLoaded(activity, stringResult);
  }
}
