/*
 * Tracks which networks offer internet and posts a NetworkStatusEvent on the default EventBus
 * whenever that set may have changed. start fills the set from all known networks, posts a first
 * event, then registers a NetworkCallbackHandler whose reports go to onNetworkChanged. Each report
 * adds or removes that network, then rechecks the capabilities of every stored network. It then
 * posts an event that says whether any network remains.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import app.mail.log.AppLog
import app.network.model.NetworkStatusEvent
import org.greenrobot.eventbus.EventBus

class NetworkStatusMonitor(
    private val connectivityManager: ConnectivityManager
) : NetworkService {

    /**
     * The bus is looked up on the first post, not when the monitor is built.
     */
    private val lazyChannel: Lazy<EventBus> = lazy { createChannel() }

    private val activeNetworks: MutableSet<Network> = mutableSetOf()

    private fun createChannel(): EventBus {
        return EventBus.getDefault()
    }

    private fun getChannel(): EventBus {
        return this.lazyChannel.value
    }

    private fun getConnectivityManager(): ConnectivityManager {
        return connectivityManager
    }

    private fun onNetworkChanged(network: Network, status: Boolean) {
        // Used only for logging; the set itself compares Network objects.
        val networkNetId = network.hashCode()
        AppLog.debug(
            "observeNetwork",
            "onNetWorkStatusChange[hashCode=$networkNetId, available=$status]"
        )

        if (status) {
            activeNetworks.add(network)
        } else {
            activeNetworks.remove(network)
        }

        // registerDefaultNetworkCallback reports only the default network, so without this
        // recheck, other networks added in start would never leave the set.
        removeInactiveNetworks()
        publishNetworkStatus()
    }

    private fun publishNetworkStatus() {
        AppLog.debug(
            "emitNetworkStatus",
            "Connections available [count=${activeNetworks.size}]"
        )
        val hasActiveNetwork = this.hasActiveNetwork()
        val event = NetworkStatusEvent(hasActiveNetwork)
        getChannel().post(event)
    }

    @Synchronized
    private fun removeInactiveNetworks() {
        var iterator = activeNetworks.iterator()

        while (iterator.hasNext()) {
            var network = iterator.next()
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            val hasInternetCapability = NetworkCallbackHandler.hasInternetCapability(networkCapabilities)
            if (!hasInternetCapability) {
                iterator.remove()
            }
        }
    }

    override fun hasActiveNetwork(): Boolean {
        // True while at least one stored network passed the last capability check.
        return activeNetworks.isNotEmpty()
    }

    override fun start() {
        val networks = connectivityManager.allNetworks
        val availableNetworks = networks.filter {
            val capabilities = connectivityManager.getNetworkCapabilities(it)
            NetworkCallbackHandler.hasInternetCapability(capabilities)
        }
        activeNetworks.addAll(availableNetworks)
        publishNetworkStatus()

        // Registered after the first publish, so the first event reflects the snapshot taken from
        // allNetworks.
        val networkCallback: NetworkCallbackHandler = NetworkCallbackHandler(::onNetworkChanged, ::getConnectivityManager)
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }
}
