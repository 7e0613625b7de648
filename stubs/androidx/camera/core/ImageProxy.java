// Stand-in for CameraX's ImageProxy (not served in a Kotlin 1.7 build): a captured JPEG image.
package androidx.camera.core;

import java.nio.ByteBuffer;

public class ImageProxy implements AutoCloseable {
    public interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    public interface ImageInfo {
        int getRotationDegrees();
    }

    private final int width;
    private final int height;
    private ByteBuffer jpeg;
    private final int rotationDegrees;

    ImageProxy(byte[] jpeg, int width, int height, int rotationDegrees) {
        this.jpeg = ByteBuffer.wrap(jpeg);
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /** One plane, holding the JPEG bytes. */
    public PlaneProxy[] getPlanes() {
        final ByteBuffer buffer = jpeg;
        return new PlaneProxy[]{new PlaneProxy() {
            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        }};
    }

    /** How far the image must be turned clockwise to stand upright. */
    public ImageInfo getImageInfo() {
        return new ImageInfo() {
            @Override
            public int getRotationDegrees() {
                return rotationDegrees;
            }
        };
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void close() {
        jpeg = null;
    }
}
