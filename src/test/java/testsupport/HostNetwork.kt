/*
 * Makes the app's ConnectivityManager report an active Wi-Fi network with internet and validated
 * capabilities. That satisfies work whose connection constraint Robolectric's default network
 * would not meet.
 */
package testsupport

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The host's part: a connected, validated Wi-Fi network (Robolectric's default network has no internet),
 * so work that requires a connection (the send starter, the draft upload) runs.
 */
object HostNetwork {
    fun connect() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The arguments are the detailed state, the Wi-Fi type, a subtype of 0, an available flag
        // and the connected state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The capabilities are registered for the active network, the one the app asks about.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}
