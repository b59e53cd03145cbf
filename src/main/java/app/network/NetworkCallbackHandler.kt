/*
 * Turns connectivity callbacks into calls to onNetworkStatusChange, which receives the network and
 * whether it has internet capability. Availability and capability changes work out that flag from
 * the network's capabilities, and a lost network is reported as false. The ConnectivityManager is
 * fetched through the supplied function only when onAvailable has to look up capabilities.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.mail.log.AppLog

internal class NetworkCallbackHandler(
    private val onNetworkStatusChange: (Network, Boolean) -> Unit,
    private val getConnectivityManager: () -> ConnectivityManager
) : ConnectivityManager.NetworkCallback() {

    companion object {
        /**
         * NetworkStatusMonitor also uses this to recheck the networks it stores, and null
         * capabilities give false.
         */
        fun hasInternetCapability(capabilities: NetworkCapabilities?): Boolean {
            return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        }
    }

    override fun onAvailable(network: Network) {
        AppLog.debug(
            "onAvailable",
            "Connection available $network"
        )
        super.onAvailable(network)
        val connectivityManager = getConnectivityManager()
        // onAvailable receives no capabilities, so they are looked up from the manager here.
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        val hasInternetCapability = hasInternetCapability(capabilities)
        this.onNetworkStatusChange(network, hasInternetCapability)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        AppLog.debug(
            "onAvailable",
            "Connection change [netId=$network, capabilities=$networkCapabilities]"
        )
        super.onCapabilitiesChanged(network, networkCapabilities)
        val hasInternetCapability = hasInternetCapability(networkCapabilities)
        this.onNetworkStatusChange(network, hasInternetCapability)
    }

    override fun onLost(network: Network) {
        AppLog.debug(
            "onAvailable",
            "Connection lost $network"
        )
        super.onLost(network)
        this.onNetworkStatusChange(network, false)
    }
}
