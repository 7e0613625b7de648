// Stand-in for CameraX's PreviewView (androidx.camera.view; not served in a Kotlin 1.7 build): shows
// the frames of the Preview it is given to.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
        @Override
        public void onFrame(final Bitmap frame) {
            post(new Runnable() {
                @Override
                public void run() {
                    setBackground(new BitmapDrawable(getResources(), frame));
                }
            });
        }
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
