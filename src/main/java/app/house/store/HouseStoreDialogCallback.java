/*
 * Sends the result of a house-store removal to
 * HouseStoreActivity.RemoveDialogCallback.callRemoveFinished. It passes the BottomSheetDialog, the
 * Dialog, the activity and the list position captured at construction, followed by the text
 * response. A stream response is passed, with its length and this callback, to
 * StreamUtil.dispatchStream.
 */
package app.house.store;

import android.app.Dialog;

import com.dalmevio.mse.activity.qj.house_store.HouseStoreActivity;
import com.dalmevio.mse.activity.qj.house_store.HouseStoreActivity.RemoveDialogCallback;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.InputStream;

public final class HouseStoreDialogCallback implements SuccessCallback {
    public final BottomSheetDialog owner;
    public final Dialog dialog;
    public final HouseStoreActivity activity;
    /**
     * The index recorded when the callback was built. It is not worked out again when the response
     * arrives.
     */
    public final int position;
    public HouseStoreDialogCallback(final BottomSheetDialog owner, final Dialog dialog,
                             final HouseStoreActivity activity, final int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
        this.position = position;
    }
    @Override
    public final void success(final String input) {
        // The arguments go in the order the static method takes them: owner, dialog, activity,
        // position, then the response.
        RemoveDialogCallback.callRemoveFinished(this.owner, this.dialog,
                this.activity, this.position, input);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
