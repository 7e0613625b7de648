/*
 * Passes a text response, with the HouseFilterFragment given at construction, to dispatchTaoPool.
 * A stream response is handed to StreamUtil.dispatchStream with its length and this callback.
 */
package app.house.filter;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

public final class LeaseStatusCallback implements SuccessCallback {
    public final HouseFilterFragment controller;

    public LeaseStatusCallback(final HouseFilterFragment controller) {
        this.controller = controller;
    }
    @Override
    public final void success(final String input) throws JSONException {
        HouseFilterFragment.dispatchTaoPool(this.controller, input);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
