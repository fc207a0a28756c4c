package monitor

import network.NetworkState

/**
 * The app-wide network state; FQApplication puts in the one its NetworkCallback keeps current.
 */
object NetworkMonitor {
    var state: NetworkState = NetworkState()
}
