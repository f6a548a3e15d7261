package co.quavinia.fleksy.core.common

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * True when a network is connected and it is not metered (e.g. Wi-Fi), so large downloads can
     * start without asking.
     */
    @Suppress("DEPRECATION")
    fun isNotMetered(context: Context): Boolean {
        // Without a ConnectivityManager the result is false, as with no active network.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true && !manager.isActiveNetworkMetered
    }
}
