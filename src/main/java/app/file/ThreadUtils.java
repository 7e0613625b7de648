package app.file;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    /** Runs task on the main thread: at once when already there, else posted to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Runs task on the background thread, after the tasks handed in before it. */
    public static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }
}
