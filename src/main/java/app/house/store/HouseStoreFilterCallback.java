/*
 * Sends the text result of removing selected houses to
 * HouseStoreFragment.removeCheckedHousesAction. It passes three lists and the fragment captured at
 * construction. A stream response goes, with its length and this callback, to
 * StreamUtil.dispatchStream.
 */
package app.house.store;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class HouseStoreFilterCallback implements SuccessCallback {
    /**
     * The three list fields point to the same list objects the caller passed in; they are not
     * copies. The handler therefore works on the caller's lists.
     */
    public final List listData;
    public final ArrayList selectList;
    public final ArrayList dataList;
    public final HouseStoreFragment controller;

    public HouseStoreFilterCallback(final List listData,
                             final ArrayList selectList,
                             final ArrayList dataList,
                             final HouseStoreFragment controller) {
        this.listData = listData;
        this.selectList = selectList;
        this.dataList = dataList;
        this.controller = controller;
    }
    @Override
    public final void success(final String input) {
        // Argument order: listData, selectList, dataList, controller, then the response.
        HouseStoreFragment.removeCheckedHousesAction(this.listData,
                this.selectList, this.dataList, this.controller, input);
    }

    @Override
    public void success(InputStream inputStream, long l) {
        StreamUtil.dispatchStream(this,inputStream,l);
    }
}
