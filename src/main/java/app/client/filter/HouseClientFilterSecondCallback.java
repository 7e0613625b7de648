/*
 * Passes response text, with the HouseClientFilterActivity given at construction, to the static
 * applyCommunityDataTo, and sends a stream to StreamUtil.dispatchStream with its length and this
 * callback. HouseClientFilterCallback has the same shape but targets applyBusinessDataTo instead.
 */
package app.client.filter;

import com.dalmevio.mse.activity.qj.client.list.HouseClientFilterActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

/**
 * Callback implementation for HouseClientFilterActivity.
 * Dispatches the response to the activity's applyCommunityDataTo method.
 */
public final class HouseClientFilterSecondCallback implements SuccessCallback {

  public final HouseClientFilterActivity activity;

  public HouseClientFilterSecondCallback(HouseClientFilterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) {
    HouseClientFilterActivity.applyCommunityDataTo(activity, stringResult);
  }
}
