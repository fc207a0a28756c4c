/*
 * Passes each advert to the search repository's update and returns the same advert.
 */
package app.booking

import app.advert.Advert

class AdvertHandler(private val owner: SearchUseCase) : (Advert) -> Advert {
    override fun invoke(advert: Advert): Advert {
        owner.searchRepository.updateAdvert(advert)
        return advert
    }
}
