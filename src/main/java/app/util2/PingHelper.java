package app.util2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;

/**
 * The network test of the profile screen: reaches the host a few times and reports how many
 * answered and how long they took. It blocks, so it runs off the main thread.
 */
public final class PingHelper {

    private static final int COUNT = 4;
    private static final int TIMEOUT_MS = 3000;

    private PingHelper() {
    }

    public static String pingHost(String host) {
        int answered = 0;
        long total = 0;
        long best = Long.MAX_VALUE;
        long worst = 0;
        try {
            InetAddress address = InetAddress.getByName(host);
            for (int i = 0; i < COUNT; i++) {
                long start = System.nanoTime();
                if (address.isReachable(TIMEOUT_MS)) {
                    long millis = (System.nanoTime() - start) / 1_000_000;
                    answered++;
                    total += millis;
                    best = Math.min(best, millis);
                    worst = Math.max(worst, millis);
                }
            }
        } catch (IOException e) {
            return String.format(Locale.CHINA, "无法连接 %s：%s", host, e.getMessage());
        }
        if (answered == 0) {
            return String.format(Locale.CHINA, "%s 无响应（%d 次均超时）", host, COUNT);
        }
        return String.format(Locale.CHINA, "%s：%d/%d 次响应，平均 %d ms（最快 %d ms，最慢 %d ms）",
                host, answered, COUNT, total / answered, best, worst);
    }
}
