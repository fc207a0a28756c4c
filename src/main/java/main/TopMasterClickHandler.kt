/*
 * Logs an analytics event, then passes the clicked top-master provider to the fragment presenter's
 * onMasterClick.
 */
package main

import analytics.Analytics
import app.found.FoundProvider

class TopMasterClickHandler(private val fragment: MainFragment) : Function1<FoundProvider, Unit> {
    override fun invoke(master: FoundProvider) {
        Analytics.getInstance().logEvent("MAIN_TopMaster_CARD_PRESSED")
        fragment.presenter.onMasterClick(master)
    }
}
