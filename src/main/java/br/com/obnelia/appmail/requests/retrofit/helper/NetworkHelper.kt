/*
 * Reports whether the active network advertises internet access, using the AppMail application
 * context so that callers need no Context; a missing service or network gives false.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import br.com.obnelia.appmail.AppMail

object NetworkHelper {

    /** True when the active network offers internet access. */
    fun isConnectedAndAccessInternet(): Boolean {
        val manager = AppMail.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // NET_CAPABILITY_INTERNET only says the network should reach the internet; it does not
        // mean the connection was validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
