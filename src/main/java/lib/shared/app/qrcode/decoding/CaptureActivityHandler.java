/*
 * Drives a QR scan as a relay between two handlers: this one on the main looper and a decode
 * handler on its own HandlerThread. The camera delivers one preview frame to the decode handler,
 * which decodes it with QrCodeDecoder and posts DECODE_FAILED or DECODE_SUCCEEDED back here. A
 * failure asks for exactly one more frame, so only one frame is in flight at a time. A success
 * stops the loop and hands the result and a thumbnail to the activity. CameraManager must already
 * be set up and previewing when the constructor runs, and quitSynchronously ends the loop.
 */
package lib.shared.app.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dalmevio.mse.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import java.util.Vector;

import app.util2.QrCodeDecoder;
import lib.shared.app.qrcode.camera.CameraManager;

/**
 * Runs the scan: asks the camera for one preview frame at a time, decodes it on a worker thread,
 * and hands the first code found to the CaptureActivity; a frame without a code asks for the next.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE goes to the worker handler; the other two come back to this one.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Cleared on the first success and by quitSynchronously; once false, every later message is
     * dropped, so handleDecode runs at most once per handler.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        final QrCodeDecoder decoder = new QrCodeDecoder();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what != DECODE) {
                    return;
                }
                int width = message.arg1;
                int height = message.arg2;
                // The crop is the whole frame, from left 0 and top 0 at the frame's own width and
                // height, with no flip; a 1920x1080 frame is decoded whole.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) message.obj,
                        width, height, 0, 0, width, height, false);
                Result result = decoder.decode(source);
                if (result == null) {
                    CaptureActivityHandler.this.obtainMessage(DECODE_FAILED).sendToTarget();
                } else {
                    // The thumbnail is rendered on the worker, so the main thread only receives a
                    // ready Bitmap.
                    Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                            source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                    CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, new Object[]{result, barcode}).sendToTarget();
                }
            }
        };
        activity.drawViewfinder();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            running = false;
            Object[] found = (Object[]) message.obj;
            activity.handleDecode((Result) found[0], (Bitmap) found[1]);
        } else if (message.what == DECODE_FAILED) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** Stops the scan: no more frames are asked for and the worker thread ends. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // quit stops the worker's looper, so a frame still queued there is never decoded; join
        // then waits at most 500 ms for the thread.
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Results the worker posted before it stopped would still reach this handler; they are
        // removed here, and running=false drops any that arrive later.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
