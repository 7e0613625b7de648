/*
 * Success callback for a RecyclerListActivity: response text goes to handleFollowList, called on
 * the activity with itself as the first argument, and a raw stream with its length goes to
 * StreamUtil.dispatchStream with this callback.
 */
package app.lordatec.callback;

import com.dalmevio.mse.activity.qj.lordatec.detail.RecyclerListActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class RecyclerListLoadCallback implements SuccessCallback {
    public final RecyclerListActivity activity;

    public RecyclerListLoadCallback(RecyclerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this, inputStream, length);
    }

    @Override
    public final void success(String str) {
        this.activity.handleFollowList(this.activity, str);
    }
}
