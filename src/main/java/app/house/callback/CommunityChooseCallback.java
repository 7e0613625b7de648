/*
 * Connects a network request to a MultipleChooseCommunityActivity. A text response goes, with the
 * held activity, to dispatchCommunityListResponse. A stream response is not read here: the stream,
 * its length and this callback go to StreamUtil.dispatchStream.
 */
package app.house.callback;

import com.dalmevio.mse.activity.qj.house.operation.MultipleChooseCommunityActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class CommunityChooseCallback implements SuccessCallback {
    /**
     * The activity is set once in the constructor, and each text response is sent to it.
     */
    public final MultipleChooseCommunityActivity activity;

    public CommunityChooseCallback(MultipleChooseCommunityActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void success(String result) {
        MultipleChooseCommunityActivity.dispatchCommunityListResponse(this.activity, result);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
