package app.net.volley

import android.content.Context
import android.net.ConnectivityManager

/** Tells whether the device has a connected network; the request client asks it before sending. */
class NetworkChecker(context: Context) {
    private val connectivity =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivity?.let { it.activeNetworkInfo?.isConnected ?: false } ?: true
}
