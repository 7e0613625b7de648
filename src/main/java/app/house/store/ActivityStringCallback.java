/*
 * Sends a text house-list response to HouseListFragment.onHouseListResponse, together with the
 * BaseActivity and HouseListFragment captured at construction. A stream response goes, with its
 * length and this callback, to StreamUtil.dispatchStream.
 */
package app.house.store;

import com.dalmevio.mse.activity.BaseActivity;
import app.house.HouseListFragment;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class ActivityStringCallback implements SuccessCallback {
    public final BaseActivity activity;
    /**
     * Passed after the activity, in the order the static handler's parameters take them.
     */
    public final HouseListFragment store;

    public ActivityStringCallback(final BaseActivity activity, final HouseListFragment store) {
        this.activity = activity;
        this.store = store;
    }
    @Override
    public final void success(final String input) {
        HouseListFragment.onHouseListResponse(this.activity, this.store, input);
    }

    @Override
    public void success(InputStream inputStream, long l) {
        StreamUtil.dispatchStream(this,inputStream,l);
    }
}
