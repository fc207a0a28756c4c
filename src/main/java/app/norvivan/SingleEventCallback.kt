/*
 * Observer for a header reload. On success it stores the result as the presenter's currentEvent
 * and rebinds the name, balance and event count through bindFavourite.
 */
package app.norvivan

import app.favourite.FavouriteIncome
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class SingleEventCallback(
    private val presenter: NorviVanPresenterImpl<*>,
    resManager: ResourceProvider,
    view: NorviVanView?,
) : ViewCallbackObserver<FavouriteIncome>(resManager, view) {
    override fun onSuccess(t: FavouriteIncome) {
        presenter.currentEvent = t
        NorviVanPresenterImpl.bindFavourite(presenter, t)
    }
}
