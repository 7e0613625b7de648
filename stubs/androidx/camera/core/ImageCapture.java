// Stand-in for CameraX's ImageCapture (not served in a Kotlin 1.7 build): takes a picture with the
// bound camera at the target resolution and hands it, as a JPEG ImageProxy, to the callback.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public static final int ERROR_INVALID_CAMERA = 4;

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    private final Size resolution;

    private ImageCapture(Size resolution) {
        this.resolution = resolution;
    }

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        final Camera camera = getCamera();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null));
                    return;
                }
                Bitmap frame = camera.captureFrame(resolution.getWidth(), resolution.getHeight());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                callback.onCaptureSuccess(new ImageProxy(out.toByteArray(), frame.getWidth(), frame.getHeight(), 0));
            }
        });
    }

    public static final class Builder {
        private Size resolution = new Size(640, 480);

        /** The plain device's frames stand upright, so no rotation is needed for any target. */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setTargetResolution(Size size) {
            resolution = size;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(resolution);
        }
    }
}
