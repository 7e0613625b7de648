/*
 * Passes response text to the static FaceV4Activity.PasswordLoginHandler.handleLoginResponse. Both
 * the FaceV4Activity and the Dialog captured at construction go with it, so the handler can act on
 * that same dialog. A stream goes to StreamUtil.dispatchStream with its length and this callback.
 */
package app.face;

import android.app.Dialog;

import com.dalmevio.mse.activity.qj.face.FaceV4Activity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class FaceV4DialogCallback implements SuccessCallback {

  public final FaceV4Activity activity;
  public final Dialog dialog;

  public FaceV4DialogCallback(FaceV4Activity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void success(InputStream result, long contentLength) {
    StreamUtil.dispatchStream(this, result, contentLength);
  }

  @Override
  public final void success(String stringResult) {
    FaceV4Activity.PasswordLoginHandler.handleLoginResponse(activity, dialog, stringResult);
  }
}
