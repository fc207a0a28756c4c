/*
 * Removes one advert from the main list when that list is non-empty, otherwise from the search
 * results. AdvertCallback runs it through runSafely.
 */
package advertlist

import app.advert.Advert

internal class RemoveAdvertAction(
    private val model: AdvertListPresenter2<AdvertListView>,
    private val advert: Advert
) : () -> Unit {

    override fun invoke() {
        when {
            model.adverts?.isNotEmpty() == true -> model.adverts?.remove(advert)
            else -> model.searchAdverts.remove(advert)
        }
    }
}
