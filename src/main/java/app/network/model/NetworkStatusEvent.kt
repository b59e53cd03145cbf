package app.network.model

/**
 * Posted when a network came or went; isConnected tells whether any network is left.
 */
class NetworkStatusEvent(
    val isConnected: Boolean
)
