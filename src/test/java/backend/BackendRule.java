package backend;

import android.os.Looper;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once for the test JVM and points the app at it (UrlConfig.ip), then
 * gives each test fresh records. One server serves every test, because the app keeps the address
 * it read first (UrlManager.IP, the Retrofit clients) for the life of the process.
 */
public class BackendRule extends ExternalResource {

    private static BackendServer server;

    public BackendServer server() {
        return server;
    }

    @Override
    protected void before() throws Exception {
        // Screens an earlier test in this JVM left open stay on the app's event bus and would answer
        // this test's events with that test's session: each test gets a new bus.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        if (server == null) {
            server = BackendServer.startForApp();
        } else {
            server.reset();
        }
    }

    /**
     * Ends the test once the backend has been idle for half a second: each reply still on its way is handed to the
     * main thread while this test's host stands. Robolectric runs the main thread's messages while it builds
     * the next test, before that test's ActivityThread exists; a late reply whose screen then asked the context
     * for anything (Glide's permission check, a broadcast) failed the next test.
     */
    @Override
    protected void after() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5_000;
        int seen = -1;
        long quietSince = 0;
        while (System.currentTimeMillis() < end) {
            main.idle();
            long now = System.currentTimeMillis();
            int count = server.requestCount();
            if (count != seen || server.answeredCount() < count) {
                seen = count;
                quietSince = now;
            } else if (now - quietSince >= 500) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
