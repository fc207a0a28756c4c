package app.profile

import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/**
 * Receives another salon's adverts together with its categories (the ADVERTS row of the salon
 * profile): the loading state clears either way, and the adverts go to the view.
 */
internal class AdvertsObserver(
        private val presenter: ProfilePresenter<*>,
        private val salon: SalonDetails,
        resManager: ResourceProvider,
        chatView: ChatView?) : ViewCallbackObserver<Pair<List<*>, List<*>>>(resManager, chatView) {

    override fun showError(error: String, ex: Throwable) {
        presenter.setState()
        super.showError(error, ex)
    }

    override fun onSuccess(t: Pair<List<*>, List<*>>) {
        presenter.setState()
        presenter.view?.showAdverts(presenter.isMasterProfile, t.first)
    }
}
