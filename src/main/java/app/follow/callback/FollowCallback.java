/*
 * Captures a FollowActivity, a raw parameter Map and an ActionEntityQj, and passes all three with
 * the response text to the static FollowActivity.dispatchFollowResult. A stream goes to
 * StreamUtil.dispatchStream with its length and this callback.
 */
package app.follow.callback;

import com.dalmevio.mse.activity.qj.follow.FollowActivity;
import com.dalmevio.mse.entity.ActionEntityQj;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;
import java.util.Map;

public final class FollowCallback implements SuccessCallback {
  public final FollowActivity activity;
  /**
   * The map reference is stored as given, so later changes to that map are seen when the result is
   * dispatched.
   */
  public final Map params;
  public final ActionEntityQj actionEntity;

  public FollowCallback(FollowActivity activity, Map params, ActionEntityQj actionEntity) {
    this.activity = activity;
    this.params = params;
    this.actionEntity = actionEntity;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) {
    FollowActivity.dispatchFollowResult(activity, params, actionEntity, stringResult);
  }
}
