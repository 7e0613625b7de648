// Stand-in for CameraX's Preview (not served in a Kotlin 1.7 build): passes the camera's frames to
// the surface provider, such as a PreviewView.
package androidx.camera.core;

import android.graphics.Bitmap;

public class Preview extends UseCase {
    /** Where the preview frames go. */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;
    private Bitmap lastFrame;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        if (provider != null && lastFrame != null) provider.onFrame(lastFrame);
    }

    @Override
    void onFrame(Bitmap frame) {
        lastFrame = frame;
        if (surfaceProvider != null) surfaceProvider.onFrame(frame);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
