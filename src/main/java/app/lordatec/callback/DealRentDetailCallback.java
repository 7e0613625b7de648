/*
 * One of several success callbacks bound to a DealRentDetailActivity; this one passes response
 * text to the static handleDetailResponse with the activity, while a raw stream and its length go
 * to StreamUtil.dispatchStream with this callback.
 */
package app.lordatec.callback;

import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class DealRentDetailCallback implements SuccessCallback {
    public final DealRentDetailActivity activity;

    public DealRentDetailCallback(DealRentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this, inputStream, length);
    }

    @Override
    public final void success(String str) {
        DealRentDetailActivity.handleDetailResponse(this.activity, str);
    }
}
