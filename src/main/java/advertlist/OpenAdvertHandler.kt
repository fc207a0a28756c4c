/*
 * Click callback that forwards the tapped advert to the presenter's openAdvert.
 */
package advertlist

import app.advert.Advert

internal class OpenAdvertHandler(private val fragment: AdvertListFragment) : (Advert) -> Unit {

    override fun invoke(advert: Advert) {
        fragment.presenter.openAdvert(advert)
    }
}
