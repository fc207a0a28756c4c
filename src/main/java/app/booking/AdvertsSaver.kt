/*
 * Returns the advert list unchanged. The list is first passed to setAdvertsVisible, along with the
 * notify flag, only when shouldSave is true.
 */
package app.booking

import app.advert.Advert
import app.booking.SearchUseCase as AdvertsUseCase

class AdvertsSaver(
    private val shouldSave: Boolean,
    private val advertsUseCase: AdvertsUseCase,
    private val notify: Boolean
) : Function1<List<Advert>, List<Advert>> {
    override fun invoke(adverts: List<Advert>): List<Advert> {
        if (shouldSave) advertsUseCase.searchRepository.setAdvertsVisible(adverts, notify)
        return adverts
    }
}
