package app.sendkey;

import com.dalmevio.mse.activity.BaseActivity;
import com.dalmevio.mse.entity.vo.SendKeyVo;

import app.net.request.StreamUtil;
import app.net.request.SuccessCallback;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Carries the SendKeyVo from request time to SendKeyRequests.showSendKeyResult along with the
 * response text. A JSONException from that handler propagates out of success.
 */
public final class SendKeyCallback implements SuccessCallback {
    public final BaseActivity activity;
    public final SendKeyVo sendKeyVo;

    public SendKeyCallback(BaseActivity activity, SendKeyVo sendKeyVo) {
        this.activity = activity;
        this.sendKeyVo = sendKeyVo;
    }

    @Override
    public void success(InputStream inputStream, long length) {
        StreamUtil.dispatchStream(this, inputStream, length);
    }

    @Override
    public final void success(String str) throws JSONException {
        SendKeyRequests.Companion.showSendKeyResult(this.activity, this.sendKeyVo, str);
    }
}
