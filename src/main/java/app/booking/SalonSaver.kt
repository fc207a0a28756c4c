/*
 * Passes one provider as a single-item list to the service repository's setOrdersPaid with the
 * flag false and returns it.
 */
package app.booking

import app.favourite.FavouriteServiceProvider

class SalonSaver(private val profileUseCase: ProfileUseCase) :
    Function1<FavouriteServiceProvider, FavouriteServiceProvider> {
    override fun invoke(salon: FavouriteServiceProvider): FavouriteServiceProvider {
        profileUseCase.serviceRepository.setOrdersPaid(listOf(salon), false)
        return salon
    }
}
