// Stand-in for CameraX's UseCase (not served in a Kotlin 1.7 build): what a bound camera serves.
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {
    private Camera camera;

    /** The camera this use case is bound to, or null. */
    Camera getCamera() {
        return camera;
    }

    void attach(Camera camera) {
        this.camera = camera;
    }

    void detach() {
        camera = null;
    }

    /** Called with each frame the bound camera sees. */
    void onFrame(Bitmap frame) {
    }
}
