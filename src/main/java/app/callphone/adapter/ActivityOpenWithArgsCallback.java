package app.callphone.adapter;

import com.dalmevio.mse.activity.BaseActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;

/**
 * Has the same shape as FlutterPageCallback but accepts any BaseActivity. It routes title, url,
 * the Function0 callback and the response text to PhoneCallDialogs.handleResourcePhoneResponse.
 */
public final class ActivityOpenWithArgsCallback implements SuccessCallback {
    public final BaseActivity activity;
    public final Function0 callback;
    public final String title;
    public final String url;

    public ActivityOpenWithArgsCallback(BaseActivity activity, String title, String url, Function0 callback) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void success(InputStream inputStream, long l) {
        StreamUtil.dispatchStream(this, inputStream, l);
    }

    @Override
    public final void success(String result) throws JSONException {
        PhoneCallDialogs.handleResourcePhoneResponse(this.activity, this.title, this.url, this.callback, result);
    }
}
