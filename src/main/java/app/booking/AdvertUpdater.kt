/*
 * Does the same as AdvertSaver: the updated advert goes to setAdvertsVisible in a one-item list
 * with the flag false and is returned.
 */
package app.booking

import app.advert.Advert
import app.booking.SearchUseCase as AdvertsUseCase

class AdvertUpdater(private val advertsUseCase: AdvertsUseCase) : Function1<Advert, Advert> {
    override fun invoke(updatedAdvert: Advert): Advert {
        advertsUseCase.searchRepository.setAdvertsVisible(arrayListOf(updatedAdvert), false)
        return updatedAdvert
    }
}
