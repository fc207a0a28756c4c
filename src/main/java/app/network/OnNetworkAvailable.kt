package app.network

import monitor.NetworkMonitor
import java.util.concurrent.Callable

/**
 * Reads whether the device has a network, as the registered network callback last reported it.
 * [kind] names the caller's check; each kind reads the same state.
 */
class OnNetworkAvailable(val kind: Int) : Callable<Boolean> {
    override fun call(): Boolean = NetworkMonitor.state.isConnected
}
