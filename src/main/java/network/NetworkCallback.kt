package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Keeps [state] in step with the device's networks: it starts from the active network and then
 * follows each network gained or lost.
 */
class NetworkCallback(context: Context, private val state: NetworkState) : ConnectivityManager.NetworkCallback() {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        refresh()
    }

    override fun onAvailable(network: Network) {
        state.isConnected = true
    }

    override fun onLost(network: Network) {
        refresh()
    }

    @Suppress("DEPRECATION")
    private fun refresh() {
        state.isConnected = connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
