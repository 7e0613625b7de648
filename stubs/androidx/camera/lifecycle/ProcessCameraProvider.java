// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle; not served in a Kotlin 1.7
// build): binds use cases to one plain camera per lens until unbound or the lifecycle is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ProcessCameraProvider {
    /** The provider, ready at once: listeners run on their executor as soon as they are added. */
    public static final class ProviderFuture {
        private final ProcessCameraProvider provider;

        ProviderFuture(ProcessCameraProvider provider) {
            this.provider = provider;
        }

        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        public ProcessCameraProvider get() {
            return provider;
        }
    }

    private static final ProcessCameraProvider sInstance = new ProcessCameraProvider();
    private final Map<Integer, Camera> cameras = new HashMap<>();
    private final Map<UseCase, Camera> bound = new HashMap<>();

    /**
     * The context is ignored here, while CameraX initializes the provider with it.
     */
    public static ProviderFuture getInstance(Context context) {
        return new ProviderFuture(sInstance);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Any lens gets a camera here; CameraX throws when no camera matches the selector.
        Camera camera = cameras.get(selector.getLensFacing());
        if (camera == null) {
            camera = new Camera();
            cameras.put(selector.getLensFacing(), camera);
        }
        for (UseCase useCase : useCases) {
            camera.bind(useCase);
            bound.put(useCase, camera);
        }
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) unbindAll();
            }
        });
        return camera;
    }

    public void unbindAll() {
        for (Map.Entry<UseCase, Camera> e : bound.entrySet()) e.getValue().unbind(e.getKey());
        bound.clear();
    }
}
