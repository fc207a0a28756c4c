/*
 * Handles the result of a provider search for the map screen. On success it stores masters, salons
 * and map markers in the presenter's lists, updates tab counts, markers and the results list,
 * decides whether more pages may follow, and shows a summary message when nothing fits. Each
 * subscription joins the presenter's disposables, and both success and error set the view state to
 * DIALOG.
 */
package app.map

import app.found.FoundServiceProviders
import app.found.FoundProvider
import app.base.BasePresenter2
import app.ui.dialog.ViewState
import observer.ViewResultObserver
import app.resources.ResourceProvider
import app.booking.ui.BookingHelpers
import io.reactivex.disposables.Disposable

class SalonListSubscriber (
    private val presenter: SearchMapPresenter<MapView>,
    resourceProvider: ResourceProvider,
    mapView: MapView?
    ) : ViewResultObserver<FoundServiceProviders>(
    resourceProvider,
    mapView
) {
    override fun onSuccess(data: FoundServiceProviders) {
        val coordinations = data.coordinations; val users = data.masters; val internalUsers = data.salons
        presenter.setState(ViewState.DIALOG)

        // Guarded by locationRequested, so the six-second pendingCenter window opens on the first
        // successful load unless the presenter resets the flag.
        if (!presenter.locationRequested) {
            presenter.locationRequested = true
            presenter.pendingCenter = true

            LoadingTimer(presenter).start()
        }

        // coordinations holds the markers; when empty, the else branch runs and earlier provider
        // lists stay as they were.
        if (coordinations.isNotEmpty()) {
            // The all list alternates master and salon entries, as interleave below builds it.
            presenter.allProviderList = interleave(users, internalUsers)
            presenter.salonProviderList = ArrayList(internalUsers)
            presenter.userProviderList = ArrayList(users)

            val markers = ArrayList(coordinations)
            presenter.allProviders = markers
            // Markers are split by their type string; a marker of any other type stays only in
            // allProviders.
            presenter.userProviders = ArrayList(markers.filter{ it.type == "user" })
            presenter.salonProviders = ArrayList(markers.filter{ it.type == "salon" })

            val categories = presenter.serviceGroups
            // True only when service groups exist and the first is not selected as all; a null or
            // empty list gives false.
            val isSalonsSelected = !categories.isNullOrEmpty() && categories.firstOrNull()?.let { !it.selectedAll } == true

            presenter.view?.setShowAllTab(isSalonsSelected)
            presenter.view?.setShowSalonTab(isSalonsSelected)

            val usersCount = presenter.allProviders.size
            val salonsCount = presenter.salonProviders.size
            // All markers minus salon markers, so 12 markers with 5 salons give 7; markers of
            // other types count here too.
            val beauticiansCount = usersCount - salonsCount

            presenter.view?.updateCounts(salonsCount, beauticiansCount)

            presenter.refreshMarkers()

            val currency = presenter.searchCurrency
            presenter.view?.showBeauticians(presenter.getCurrentProviderList(), currency)

            // isPageSelected makes this tab selection happen once per presenter.
            if (!presenter.isPageSelected) {
                presenter.view?.selectTab(6)
                presenter.isPageSelected = true
            }

            // userPage and salonPage hold this response's list sizes, which the page rule below
            // tests.
            presenter.userPage = presenter.userProviderList.size
            presenter.salonPage = presenter.salonProviderList.size

            // A full page of 30 results means another page may follow
            presenter.showUserResults = (presenter.userPage > 0 && presenter.userPage % 30 == 0)
            // The same rule applies to internal users. Zero gives false: 60 is true, 45 is
            // false, 0 is false.
            presenter.showSalonResults = (presenter.salonPage > 0 && presenter.salonPage % 30 == 0)

            // Even with markers loaded, an empty provider set for the current selection shows the
            // summary message.
            if (presenter.getCurrentProviders().isEmpty()) {
                presenter.view?.showEmptyMessage(presenter.buildSummaryMessage())
            }

            presenter.view?.updateList()
            presenter.view?.onHideKeyboard()
        } else {
            presenter.view?.showEmptyMessage(presenter.buildSummaryMessage())
            // The list shows none now, and so do the tabs.
            presenter.view?.updateCounts(0, 0)

            // With no markers ever loaded, the camera is refreshed too. Otherwise the earlier
            // markers stay.
            if (presenter.allProviders.isNullOrEmpty()) {
                presenter.updateCamera()

                val usersCount = presenter.allProviders.size
                val salonsCount = presenter.salonProviders.size
                val beauticiansCount = usersCount - salonsCount

                presenter.view?.updateCounts(salonsCount, beauticiansCount)
            }
        }

        // Progress hides only on the first successful result; showError leaves initialLoad set.
        if (presenter.initialLoad) {
            presenter.view?.hideProgress()

            presenter.initialLoad = false
        }
    }

    /** Masters and salons taken in turns; the longer list's rest follows. */
    private fun interleave(masters: List<FoundProvider>, salons: List<FoundProvider>): ArrayList<FoundProvider> {
        val all = ArrayList<FoundProvider>()
        // Loops to the longer length; masters a, b, c with salon x give a, x, b, c.
        for (i in 0 until maxOf(masters.size, salons.size)) {
            masters.getOrNull(i)?.let { all.add(it) }
            salons.getOrNull(i)?.let { all.add(it) }
        }
        return all
    }

    override fun onSubscribe(d: Disposable) {
        // The presenter's disposables hold this subscription, so its lifetime follows the
        // presenter's.
        presenter.disposables.add(d)
    }

    override fun showError(error: String, ex: Throwable) {
        // The base error display runs first, then the view state is set as on success.
        super.showError(error, ex)
        presenter.setState(ViewState.DIALOG)
    }
}
