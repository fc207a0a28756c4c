package network

/**
 * Whether the device has a network, as the registered NetworkCallback last reported it. It counts
 * as connected until a callback says otherwise.
 */
class NetworkState {
    @Volatile
    var isConnected: Boolean = true
}
