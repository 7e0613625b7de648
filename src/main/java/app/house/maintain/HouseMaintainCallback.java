/*
 * Sends a text list response to HouseMaintainActivity.handleListResponseStatic, together with the
 * activity and two Kotlin function values given at construction. This callback never calls those
 * functions itself; it only passes them on. A stream response goes, with its length and this
 * callback, to StreamUtil.dispatchStream.
 */
package app.house.maintain;

import com.dalmevio.mse.activity.qj.house_maintain.HouseMaintainActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;

public final class HouseMaintainCallback implements SuccessCallback {
    public final HouseMaintainActivity activity;
    /**
     * Raw Function1 values, given to handleListResponseStatic in a fixed order: refresh first,
     * then finish.
     */
    public final Function1 refreshAction;
    public final Function1 finishAction;
    public HouseMaintainCallback(final HouseMaintainActivity activity,
                          final Function1 refreshAction,
                          final Function1 finishAction) {
        this.activity = activity;
        this.refreshAction = refreshAction;
        this.finishAction = finishAction;
    }
    @Override
    public final void success(final String input) throws JSONException {
        HouseMaintainActivity.handleListResponseStatic(this.activity,
                this.refreshAction,
                this.finishAction,
                input);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
