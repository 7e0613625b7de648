/*
 * Sends a text response, with the ChooseCommunityFragment given at construction, to that
 * fragment's static onCommunitiesResponse. A stream response is passed, with its length and this
 * callback, to StreamUtil.dispatchStream.
 */
package app.house.callback;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class StringResultCallback implements SuccessCallback {
    /**
     * The fragment all responses go to; it cannot change after construction.
     */
    public final ChooseCommunityFragment owner;

    public StringResultCallback(ChooseCommunityFragment owner) {
        this.owner = owner;
    }
    @Override
    public final void success(String result) {
        ChooseCommunityFragment.onCommunitiesResponse(this.owner, result);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
