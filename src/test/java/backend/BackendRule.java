package backend;

import org.junit.rules.ExternalResource;

import java.io.IOException;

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
    protected void before() throws IOException {
        if (server == null) {
            server = BackendServer.startForApp();
        } else {
            server.reset();
        }
    }
}
