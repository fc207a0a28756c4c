/*
 * Passes the selected advert to the fragment's onChat handler.
 */
package advertlist

import app.advert.Advert

internal class SelectAdvertHandler(private val fragment: AdvertListFragment) : (Advert) -> Unit {

    override fun invoke(select: Advert) {
        fragment.onChat(select)
    }
}
