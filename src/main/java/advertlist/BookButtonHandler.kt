/*
 * Book button callback: logs an analytics event, then asks the presenter to book the tapped
 * advert.
 */
package advertlist

import app.advert.Advert
import analytics.Analytics

internal class BookButtonHandler(private val fragment: AdvertListFragment) : (Advert) -> Unit {

    override fun invoke(advert: Advert) {
        Analytics.getInstance().logEvent("ADVERTS_Book_BUTTON_PRESSED")
        fragment.presenter.bookAdvert(advert)
    }
}
