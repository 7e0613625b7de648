/*
 * Success callback for an AddPhoneActivity: a response stream and its length go to
 * StreamUtil.dispatchStream with this callback, and response text goes to the static
 * handleSaveResponse with the activity; a JSONException from that handler propagates.
 */
package app.lordatec.callback;

import com.dalmevio.mse.activity.qj.lordatec.detail.AddPhoneActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

public final class AddPhoneCallback implements SuccessCallback {
    public final AddPhoneActivity activity;

    public AddPhoneCallback(AddPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this, inputStream, length);
    }

    @Override
    public final void success(String str) throws JSONException {
        AddPhoneActivity.handleSaveResponse(this.activity, str);
    }
}
