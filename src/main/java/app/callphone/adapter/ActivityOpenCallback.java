/*
 * Request success callback tied to a BaseActivity: the stream overload hands the stream, its
 * length and this callback to StreamUtil.dispatchStream, and the text overload passes the response
 * to PhoneCallDialogs.handleUserHiddenCallResponse with the activity.
 */
package app.callphone.adapter;

import com.dalmevio.mse.activity.BaseActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

public final class ActivityOpenCallback implements SuccessCallback {
    public final BaseActivity activity;

    public ActivityOpenCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InputStream inputStream, long l) {
        StreamUtil.dispatchStream(this, inputStream, l);
    }

    @Override
    public final void success(String result) throws JSONException {
        PhoneCallDialogs.handleUserHiddenCallResponse(this.activity, result);
    }
}
