// Stand-in for CameraX's CameraControl (not served in a Kotlin 1.7 build): the torch of the plain device.
package androidx.camera.core;

public class CameraControl {
    private boolean torchOn;

    public void enableTorch(boolean torch) {
        torchOn = torch;
    }

    boolean isTorchOn() {
        return torchOn;
    }
}
