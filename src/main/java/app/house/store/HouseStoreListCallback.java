/*
 * Sends the text result of a removal to HouseStoreActivity.notifyRemoveSuccess. It passes the data
 * list, selection list, full list and activity that were captured when the request was made. A
 * stream response is passed, with its length and this callback, to StreamUtil.dispatchStream.
 */
package app.house.store;

import com.dalmevio.mse.activity.qj.house_store.HouseStoreActivity;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class HouseStoreListCallback implements SuccessCallback {
    /**
     * The constructor only stores references, so the handler sees the caller's list objects,
     * including any changes made after construction.
     */
    public final List listData;
    public final ArrayList selectList;
    public final ArrayList dataList;
    public final HouseStoreActivity activity;

    public HouseStoreListCallback(final List listData,
                           final ArrayList selectList,
                           final ArrayList dataList,
                           final HouseStoreActivity activity) {
        this.listData = listData;
        this.selectList = selectList;
        this.dataList = dataList;
        this.activity = activity;
    }
    @Override
    public final void success(final String input) {
        // The response string is always the last argument, after the four captured values.
        HouseStoreActivity.notifyRemoveSuccess(this.listData, this.selectList,
                this.dataList, this.activity, input);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
