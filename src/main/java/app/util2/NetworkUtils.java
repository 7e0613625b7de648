/*
 * Reads the capabilities of the currently active network through ConnectivityManager and reduces
 * them to a single integer code.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The kind of network the device is on: 1 Wi-Fi, 2 mobile data, 0 none or other.
 */
public final class NetworkUtils {

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or missing capabilities gives 0.
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return 0;
        }
        // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular transports
        // gives 1.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 1;
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 2 : 0;
    }

    private NetworkUtils() {
    }
}
