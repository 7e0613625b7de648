/*
 * Sends a text response, with the held HouseFilterFragment, to dispatchBusinessLoaded. A stream
 * response is passed, with its length and this callback, to StreamUtil.dispatchStream.
 */
package app.house.filter;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class LeaseTitleCallback implements SuccessCallback {
    /**
     * Set once in the constructor and used for every text response.
     */
    public final HouseFilterFragment controller;

    public LeaseTitleCallback(final HouseFilterFragment controller) {
        this.controller = controller;
    }
    @Override
    public final void success(final String input) {
        HouseFilterFragment.dispatchBusinessLoaded(this.controller, input);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
