/*
 * Logs an analytics event, then passes the clicked top-salon provider to the same presenter
 * onMasterClick used for masters.
 */
package main

import analytics.Analytics
import app.found.FoundProvider

class TopSalonClickHandler(private val fragment: MainFragment) : Function1<FoundProvider, Unit> {
    override fun invoke(salon: FoundProvider) {
        Analytics.getInstance().logEvent("MAIN_TopSalon_CARD_PRESSED")
        fragment.presenter.onMasterClick(salon)
    }
}
