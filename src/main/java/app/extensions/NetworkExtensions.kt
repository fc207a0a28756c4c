package app.extensions

import android.content.Context
import monitor.NetworkMonitor
import network.NetworkState

/**
 * The network state while the device is connected, null while it is offline; callers go on only
 * with a non-null result.
 */
fun Context.ifNetworkAvailable(): NetworkState? = NetworkMonitor.state.takeIf { it.isConnected }
