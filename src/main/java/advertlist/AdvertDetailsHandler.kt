/*
 * Click callback that forwards the tapped advert to the presenter to open its details.
 */
package advertlist

import app.advert.Advert

internal class AdvertDetailsHandler(private val fragment: AdvertListFragment) : (Advert) -> Unit {

    override fun invoke(toInt: Advert) {
        fragment.presenter.openDetails(toInt)
    }
}
