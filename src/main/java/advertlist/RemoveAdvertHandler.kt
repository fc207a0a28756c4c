/*
 * Click callback that passes the tapped advert to the presenter for removal.
 */
package advertlist

import app.advert.Advert

internal class RemoveAdvertHandler(private val fragment: AdvertListFragment) : (Advert) -> Unit {

    override fun invoke(advert: Advert) {
        fragment.presenter.removeAdvert(advert)
    }
}
