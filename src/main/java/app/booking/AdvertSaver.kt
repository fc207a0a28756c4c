/*
 * Wraps one advert in a single-item list for setAdvertsVisible with the flag false, then returns
 * the same advert.
 */
package app.booking

import app.advert.Advert
import app.booking.SearchUseCase as AdvertsUseCase

class AdvertSaver(private val advertsUseCase: AdvertsUseCase) : Function1<Advert, Advert> {
    override fun invoke(advert: Advert): Advert {
        advertsUseCase.searchRepository.setAdvertsVisible(arrayListOf(advert), false)
        return advert
    }
}
