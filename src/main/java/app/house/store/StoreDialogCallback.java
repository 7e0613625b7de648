/*
 * Sends the result of a single-item removal to
 * HouseStoreFragment.RemoveSucceededCallback.handleRemoveSucceeded. It passes both dialogs, the
 * fragment and the position fixed at construction. A stream response goes, with its length and
 * this callback, to StreamUtil.dispatchStream.
 */
package app.house.store;

import android.app.Dialog;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.InputStream;

public final class StoreDialogCallback implements SuccessCallback {
    public final BottomSheetDialog owner;
    public final Dialog dialog;
    public final HouseStoreFragment controller;
    /**
     * The index stored when the callback was created; the response is handled against this value.
     */
    public final int position;

    public StoreDialogCallback(final BottomSheetDialog owner, final Dialog dialog,
                        final HouseStoreFragment controller, final int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.controller = controller;
        this.position = position;
    }
    @Override
    public final void success(final String input) {
        HouseStoreFragment.RemoveSucceededCallback.handleRemoveSucceeded(this.owner, this.dialog,
                this.controller, this.position, input);
    }

    @Override
    public void success(InputStream inputStream, long l) {
        StreamUtil.dispatchStream(this,inputStream,l);
    }
}
