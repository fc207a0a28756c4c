package app.map

import app.found.FoundServiceProviders
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

/**
 * The next page of the map search's list: its masters and salons are added to the tabs' lists and
 * the pages move on. A kind is asked again only while its pages come back full (30).
 */
class NextPageObserver(
    private val presenter: SearchMapPresenter<*>,
    resources: ResourceProvider,
    view: MapView?
) : ViewCallbackObserver<FoundServiceProviders>(resources, view) {

    override fun onSuccess(data: FoundServiceProviders) {
        presenter.setState(ViewState.FOOTER)
        presenter.userProviderList.addAll(data.masters)
        presenter.salonProviderList.addAll(data.salons)
        presenter.allProviderList.addAll(data.masters)
        presenter.allProviderList.addAll(data.salons)
        presenter.userPage = presenter.userProviderList.size
        presenter.salonPage = presenter.salonProviderList.size
        presenter.showUserResults = data.masters.isNotEmpty() && presenter.userPage % 30 == 0
        presenter.showSalonResults = data.salons.isNotEmpty() && presenter.salonPage % 30 == 0
        presenter.view?.showBeauticians(presenter.getCurrentProviderList(), presenter.searchCurrency)
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.setState(ViewState.FOOTER)
    }
}
