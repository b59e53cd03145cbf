/*
 * Declares start and a Boolean query of whether a network is active.
 */
package app.network

/**
 * Watches the device's connectivity; bound in Koin to NetworkStatusMonitor and started by AppMail.
 */
interface NetworkService {
    fun start()
    fun hasActiveNetwork(): Boolean
}
