/*
 * Observer for selecting the panel. With a Master it shows the content and buttons, binds the
 * master, syncs it, loads user data and subscribes to reviews, whose counts go to
 * `ProgressCountCallback`.
 */
package app.panels

import app.domain.master.Master
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The base class gets null resources and view, so it has neither for its own handling.
 */
class PanelSelectCallback(private val presenter: MasterProfilePresenter<*>) : ViewCallbackObserver<Any>(null, null) {

    override fun onSuccess(t: Any) {
        val master = t as Master
        presenter.view?.showMainContent()
        presenter.setState(ViewState.PANEL)
        presenter.view?.showShareButton()
        presenter.view?.showOptionsButton()
        // The master is bound before syncing and loading, so those calls see it.
        presenter.bindMaster(master)
        presenter.syncMaster2()
        presenter.loadUserData()
        presenter.reviewRepository.observeReviews().observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProgressCountCallback(presenter, presenter.resourceManager, presenter.view))
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.view?.setErrorVisible(true)
    }
}
