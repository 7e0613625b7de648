/*
 * Sends a text response, with the held HouseFilterFragment, to dispatchCommunityLoaded. A stream
 * response and its length go to StreamUtil.dispatchStream together with this callback.
 */
package app.house.filter;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class LeaseStringCallback implements SuccessCallback {
    /**
     * Set once; every response this instance gets goes to this fragment.
     */
    public final HouseFilterFragment controller;

    public LeaseStringCallback(final HouseFilterFragment controller) {
        this.controller = controller;
    }
    @Override
    public final void success(final String input) {
        HouseFilterFragment.dispatchCommunityLoaded(this.controller, input);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
