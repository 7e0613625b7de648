/*
 * Success callback bound to a DealRentDetailActivity whose text responses go to the static
 * handleRecordResponse together with the activity; stream responses and their length are handed to
 * StreamUtil.dispatchStream with this callback.
 */
package app.lordatec.callback;

import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class DealRentDetailRecordCallback implements SuccessCallback {
    public final DealRentDetailActivity activity;

    public DealRentDetailRecordCallback(DealRentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this, inputStream, length);
    }

    @Override
    public final void success(String str) {
        DealRentDetailActivity.handleRecordResponse(this.activity, str);
    }
}
