/*
 * Presenter for the salon invitation dialog: it fetches the pending invitation, keeps it, and uses
 * its salon id to accept or decline. Each call dispatches a view state before its request and sets
 * it again when the result comes back on the main thread. loadSalon should run first, because
 * until it succeeds the id sent is -1.
 */
package app.salon.invitation

import app.base.BasePresenter2
import app.booking.ProfileLoader
import app.domain.master.Master
import app.domain.salon.SalonInvitation
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import observer.ViewCallbackObserver
import observer.ViewObserver

class SalonInvitationPresenterImpl<T : SalonInvitationView> @Inject constructor(
    private val salonRepository: ProfileLoader,
    private val resManager: ResourceProvider
) : BasePresenter2<T>(null, resManager), SalonInvitationPresenter<T> {

    /**
     * Set only by a successful load; accept and decline read the salon id from it.
     */
    private var invitation: SalonInvitation? = null

    override fun loadSalon() {
        dispatchState(state = ViewState.PANEL)
        salonRepository.getSalonInvitation().observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<SalonInvitation>(resManager, view) {
                override fun onSuccess(t: SalonInvitation) {
                    setState(ViewState.PANEL)
                    view?.showErrorPanel(false)
                    view?.hideLoadingInfo()
                    invitation = t
                    // An invitation without a salon is treated as nothing to show, so the dialog
                    // closes.
                    t.salon?.let { salon ->
                        view?.showSalon(
                            salon = salon,
                            t.adminName ?: ""
                        )
                    } ?: run {
                        view?.onInvitationClosed()
                    }
                }

                // Unlike decline and accept, this does not call super.showError; the error panel
                // with its retry button reports the failure.
                override fun showError(error: String, ex: Throwable) {
                    setState(ViewState.PANEL)
                    view?.showErrorPanel(true)
                }
            })
    }

    override fun declineInvitation() {
        dispatchState(state = ViewState.DIALOG)
        val salonId = invitation?.salon?.id ?: -1
        salonRepository.declineSalonInvitation(salonId).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resManager, view) {

                override fun onComplete() {
                    setState(ViewState.DIALOG)
                    view?.onInvitationClosed()
                }

                // After a failed decline the dialog stays open, so the user can try again.
                override fun showError(error: String, ex: Throwable) {
                    super.showError(error, ex)
                    setState(ViewState.DIALOG)
                }
            })
    }

    override fun acceptInvitation() {
        dispatchState(state = ViewState.DIALOG)
        // If no invitation has loaded, -1 is sent as the id.
        val id = invitation?.salon?.id ?: -1
        salonRepository.acceptSalonInvitation(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Master>(resManager, view) {
                override fun onSuccess(t: Master) {
                    setState(ViewState.DIALOG)
                    view?.onInvitationAccepted()
                }

                override fun showError(error: String, ex: Throwable) {
                    super.showError(error, ex)
                    setState(ViewState.DIALOG)
                }
            })
    }
}
