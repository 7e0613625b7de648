package lib.shared.app.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: one per process, opened on the preview surface, handing single preview
 * frames (NV21, the preview size) to the decoding handler.
 */
public final class CameraManager {

    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    private CameraManager() {
    }

    /** Makes the scanner's camera manager; the camera itself opens with openDriver. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Opens the back camera on the surface and starts its preview at its largest size up to 1920 wide. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width <= MAX_PREVIEW_WIDTH && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        previewWidth = best != null ? best.width : 640;
        previewHeight = best != null ? best.height : 480;
        parameters.setPreviewSize(previewWidth, previewHeight);
        camera.setParameters(parameters);
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        camera.startPreview();
        previewing = true;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame to the handler as message what: obj the data, arg1 x arg2 its size. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback((data, cam) -> handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget());
    }
}
