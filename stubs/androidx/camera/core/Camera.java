// Stand-in for CameraX's Camera (not served in a Kotlin 1.7 build): a plain device whose lens sees a
// plain frame; use cases bound to it get that frame.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Camera {
    private final CameraControl cameraControl = new CameraControl();

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    /** What the lens sees at the given size: a plain grey frame, lit white while the torch is on. */
    Bitmap captureFrame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(cameraControl.isTorchOn() ? Color.WHITE : Color.GRAY);
        return frame;
    }

    /** Binds the use case and hands it the current frame. */
    public void bind(UseCase useCase) {
        useCase.attach(this);
        useCase.onFrame(captureFrame(640, 480));
    }

    public void unbind(UseCase useCase) {
        useCase.detach();
    }
}
