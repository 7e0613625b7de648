/*
 * Sends a text response to HouseFilterFragment.dispatchTaoPoints, together with the fragment and
 * four strings captured when the request was made. A stream response goes, with its length and
 * this callback, to StreamUtil.dispatchStream.
 */
package app.house.filter;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

public final class LeaseDetailCallback implements SuccessCallback {
    public final HouseFilterFragment controller;
    /**
     * The lease id, tenant name, phone and remark are set once and passed on unchanged, so each
     * response is paired with the values of its own request.
     */
    public final String leaseId;
    public final String tenantName;
    public final String phone;
    public final String remark;

    public LeaseDetailCallback(final HouseFilterFragment controller, final String leaseId,
                        final String tenantName, final String phone, final String remark) {
        this.controller = controller;
        this.leaseId = leaseId;
        this.tenantName = tenantName;
        this.phone = phone;
        this.remark = remark;
    }
    @Override
    public final void success(final String input) throws JSONException {
        HouseFilterFragment.dispatchTaoPoints(this.controller, this.leaseId,
                this.tenantName, this.phone, this.remark, input);
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this,inputStream,length);
    }
}
