/*
 * Logs the book button press to analytics, then lets the fragment's presenter handle booking.
 */
package app.map

import analytics.Analytics
import app.found.FoundProvider

class BookClickHandler(private val fragment: SearchFragment) : (FoundProvider) -> Unit {
    override fun invoke(p1: FoundProvider) {
        Analytics.getInstance().logEvent("MAP_BeautyDetails_Book_BUTTON_PRESSED")

        fragment.presenter.onBookClicked()
    }
}
