/*
 * Pairs one response with the house it was requested for. A text response goes to
 * HouseListShareActivity.handleHouseImgLoaded together with the held activity and HouseVO. A
 * stream response is passed to StreamUtil.dispatchStream with its length and this callback.
 */
package app.house.filter;

import com.dalmevio.mse.activity.qj.house_store.filter.HouseListShareActivity;
import com.dalmevio.mse.entity.vo.house.HouseVO;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

public final class ShareHouseCallback implements SuccessCallback {
    public final HouseListShareActivity activity;
    /**
     * Captured when the request is made. Several requests can each carry their own house, so their
     * responses are not mixed up.
     */
    public final HouseVO house;

    public ShareHouseCallback(final HouseListShareActivity activity, final HouseVO house) {
        this.activity = activity;
        this.house = house;
    }
    @Override
    public final void success(final String input) {
        HouseListShareActivity.handleHouseImgLoaded(this.activity, this.house, input);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
