package app.callback;

import com.dalmevio.mse.activity.AliyunUploadImageActivity;

import app.net.request.SuccessCallback;

/**
 * Hands the community's room-type pictures, asked for by "选择户型图", to the upload screen's
 * loadRoomTypeImagesChecked, which opens the picker over them.
 */
public final class RoomTypeCallback implements SuccessCallback {

    private final AliyunUploadImageActivity activity;

    public RoomTypeCallback(AliyunUploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(String result) {
        activity.loadRoomTypeImagesChecked(result);
    }
}
