/*
 * Success callback bound to a DealRentDetailActivity that sends response text to the static
 * handleExtraResponse with the activity; a raw stream and its length go to
 * StreamUtil.dispatchStream along with this callback.
 */
package app.lordatec.callback;

import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class DealRentDetailExtraCallback implements SuccessCallback {
    public final DealRentDetailActivity activity;

    public DealRentDetailExtraCallback(DealRentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this, inputStream, length);
    }

    @Override
    public final void success(String str) {
        DealRentDetailActivity.handleExtraResponse(this.activity, str);
    }
}
