/*
 * Connects a network request to a MultipleChooseBusinessActivity. A text response goes, with the
 * held activity, to that activity's static forwardDataLoaded. A stream response, with its length
 * and this callback, is passed to StreamUtil.dispatchStream.
 */
package app.house.callback;

import com.dalmevio.mse.activity.qj.house.operation.MultipleChooseBusinessActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class BusinessChooseCallback implements SuccessCallback {
    /**
     * The activity is fixed at construction, and every response this callback gets is sent to it.
     */
    public final MultipleChooseBusinessActivity activity;

    public BusinessChooseCallback(MultipleChooseBusinessActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void success(String result) {
        MultipleChooseBusinessActivity.forwardDataLoaded(this.activity, result);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
