/*
 * Passes one provider as a single-item list to the event API's setOrdersShipped with the flag
 * false, then returns it.
 */
package app.booking

import app.favourite.FavouriteServiceProvider

class MasterSaver(private val accountUseCase: AccountUseCase) :
    Function1<FavouriteServiceProvider, FavouriteServiceProvider> {
    override fun invoke(master: FavouriteServiceProvider): FavouriteServiceProvider {
        accountUseCase.eventApi.setOrdersShipped(listOf(master), false)
        return master
    }
}
