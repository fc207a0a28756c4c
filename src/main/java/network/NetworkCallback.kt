package network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network

/**
 * Keeps [state] in step with the device's networks: it starts from the active network and then
 * follows each network gained or lost, and tells the open screens (BaseActivity's NetworkReceiver,
 * "com.selbenia.feelqueen.CONNECTIVITY_CHANGE" with "connected") of each change.
 */
class NetworkCallback(private val context: Context, private val state: NetworkState) : ConnectivityManager.NetworkCallback() {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        refresh()
    }

    override fun onAvailable(network: Network) {
        state.isConnected = true
        announce()
    }

    override fun onLost(network: Network) {
        refresh()
        announce()
    }

    private fun announce() {
        context.sendBroadcast(Intent("com.selbenia.feelqueen.CONNECTIVITY_CHANGE")
            .setPackage(context.packageName)
            .putExtra("connected", state.isConnected))
    }

    @Suppress("DEPRECATION")
    private fun refresh() {
        state.isConnected = connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
