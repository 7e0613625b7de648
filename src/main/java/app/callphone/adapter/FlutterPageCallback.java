/*
 * Success callback for a request made from a FlutterBaseActivity. A raw response stream and its
 * length go to StreamUtil.dispatchStream with this callback, and response text goes to
 * PhoneCallHelper with the activity and the stored values.
 */
package app.callphone.adapter;

import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;

/**
 * Keeps the title, url and Function0 callback given at construction. It passes them unchanged, with the
 * response text, to PhoneCallHelper.handleCallPhoneResult; JSONException propagates.
 */
public final class FlutterPageCallback implements SuccessCallback {
    public final FlutterBaseActivity activity;
    public final Function0 callback;
    public final String title;
    public final String url;

    /**
     * The fields are final and set only here, so each request that needs a different title, url or
     * callback needs its own instance.
     */
    public FlutterPageCallback(FlutterBaseActivity activity, String title, String url, Function0 callback) {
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
        PhoneCallHelper.handleCallPhoneResult(this.activity, this.title, this.url, this.callback, result);
    }
}
