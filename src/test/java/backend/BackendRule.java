package backend;

import org.junit.rules.ExternalResource;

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
}
