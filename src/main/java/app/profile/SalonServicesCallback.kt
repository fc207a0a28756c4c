package app.profile

import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

internal class SalonServicesCallback(
        private val presenter: ProfilePresenter<*>,
        private val profile: SalonDetails,
        resManager: ResourceProvider,
        chatView: ChatView?) : ViewCallbackObserver<Any>(resManager, chatView) {

    override fun showError(error: String, ex: Throwable) {
        presenter.showDialog()
        super.showError(error, ex)
    }

    override fun onSuccess(t: Any) {
        // Unchecked cast; element types are not verified here.
        val servicers = t as List<Specialist>
        presenter.apply {
            showDialog()
            // An empty list reaches showMembers as null. A non-empty one is copied first.
            val filtered = if (servicers.isNotEmpty()) {
                ArrayList(servicers)
            } else null
            view?.showMembers(profile.id, profile, filtered)
        }
    }

}
