/*
 * Starts booking an advert only while the network monitor reports a connection. When offline, it
 * shows the no-connection message instead.
 */
package advertlist

import monitor.NetworkMonitor
import app.advert.Advert
import com.selbenia.feelqueen.R

internal class ConnectionCheckedHandler(private val fragment: AdvertListFragment) : (Advert) -> Unit {

    override fun invoke(select: Advert) {
        when {
            NetworkMonitor.state.isConnected -> fragment.presenter.startBooking(select)
            else -> {
                // Falls back to an empty message when the fragment has no context.
                val message = fragment.context?.getString(R.string.error_no_connection).orEmpty()
                fragment.showInfo(message)
            }
        }
    }
}
