package app.map

import app.found.FoundServiceProviders
import app.base.BasePresenter2
import app.ui.dialog.ViewState
import observer.ViewResultObserver
import app.resources.ResourceProvider
import app.booking.ui.BookingHelpers
import io.reactivex.disposables.Disposable

class SalonListSubscriber (
    private val presenter: SearchMapPresenter<MapView>,
    resourceProvider: ResourceProvider,
    mapView: MapView
    ) : ViewResultObserver<FoundServiceProviders>(
    resourceProvider,
    mapView
) {
    override fun onSuccess(data: FoundServiceProviders) {
        // Destructuring follows component order: coordinations, users, internalUsers.
        val (coordinations, users, internalUsers) = data
        presenter.show(ViewState.DIALOG)

        // Only on the first response, usePendingCenter is set and a six-second LoadingTimer is
        // started to clear it again.
        if (!presenter.isLocationRequested) {
            presenter.isLocationRequested = true
            presenter.usePendingCenter = true

            LoadingTimer(presenter).start()
        }

        if (coordinations.isNotEmpty()) {
            // The lists are copied into new ArrayLists, and allUsers mixes both sources through
            // interleave.
            presenter.allUsers = BookingHelpers.interleave(users, internalUsers)
            presenter.internalUsers = ArrayList(internalUsers)
            presenter.users = ArrayList(users)

            val markers = ArrayList(coordinations)
            presenter.allMarkers = markers
            // Markers are split by type "user" and "salon". Markers of any other type stay only in
            // allMarkers.
            presenter.internalMarkers = ArrayList(markers.filter{ it.type == "user" })
            presenter.markers = ArrayList(markers.filter{ it.type == "salon" })

            val categories = presenter.serviceGroups
            // The salon tabs show only when categories exist, l1 returns a value, and not all are
            // selected.
            presenter.isSalonsSelected = !categories.isNullOrEmpty() && categories.firstOrNull()?.let { !it.selectedAll } == true

            presenter.view?.setShowAllTab(presenter.isSalonsSelected)
            presenter.view?.setShowSalonTab(presenter.isSalonsSelected)

            val usersCount = presenter.allMarkers.size
            val salonsCount = presenter.markers.size
            // This counts every non-salon marker: 12 markers with 5 salons gives 7.
            val beauticiansCount = usersCount - salonsCount

            presenter.view?.updateCounts(salonsCount, beauticiansCount)

            presenter.refreshMarkers()

            val currency = presenter.currency
            presenter.view?.showBeauticians(presenter.getCurrentProviderList(), currency)

            if (!presenter.isPageSelected) {
                // Tab 6 is selected only once per presenter.
                presenter.view?.selectTab(6)
                presenter.isPageSelected = true
            }

            presenter.loadedUsersCount = presenter.users.size
            presenter.loadedInternalUsersCount = presenter.internalUsers.size

            // A full page of 30 results means another page may follow
            presenter.isNextPageLoaded = (presenter.loadedUsersCount % 30 == 0)
            // The same rule applies to internal users. Zero also gives true: 60 is true, 45 is
            // false, 0 is true.
            presenter.isNextLocationLoaded = (presenter.loadedInternalUsersCount % 30 == 0)

            if (presenter.getCurrentProviders().isEmpty()) {
                presenter.view?.onNotice(presenter.getSearchMessage())
            }

            presenter.view?.updateList()
            presenter.view?.onHideKeyboard()
        } else {
            presenter.view?.onNotice(presenter.getSearchMessage())

            // With no markers ever loaded, the camera and the counts are refreshed. Otherwise the
            // earlier markers stay.
            if (presenter.allMarkers.isNullOrEmpty()) {
                presenter.updateCamera()

                val usersCount = presenter.allMarkers.size
                val salonsCount = presenter.markers.size
                val beauticiansCount = usersCount - salonsCount

                presenter.view?.updateCounts(salonsCount, beauticiansCount)
            }
        }

        // The progress indicator is hidden once, on the first completed load.
        if (presenter.isFirstLoading) {
            presenter.view?.hideProgress()

            presenter.isFirstLoading = false
        }
    }

    override fun onSubscribe(d: Disposable) {
        // The subscription is held in presenter.disposables.
        presenter.disposables.add(d)
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.show(ViewState.DIALOG)
    }
}
