/*
 * Sorts providers by type: user ones go to setOrdersShipped and salon ones to setOrdersPaid, both
 * with the flag true. Other types go to neither, and the whole list is returned.
 */
package app.booking

import app.favourite.FavouriteServiceProvider

class MastersSplitter(private val dataSyncUseCase: DataSyncUseCase) :
    Function1<List<FavouriteServiceProvider>, List<FavouriteServiceProvider>> {
    override fun invoke(providers: List<FavouriteServiceProvider>): List<FavouriteServiceProvider> {
        with(dataSyncUseCase.serviceRepository) {
            setOrdersShipped(providers.filter { it.type == "user" }, true)
            setOrdersPaid(providers.filter { it.type == "salon" }, true)
        }
        return providers
    }
}
