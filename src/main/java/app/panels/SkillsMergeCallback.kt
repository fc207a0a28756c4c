/*
 * Observer for the merged category list. It clears the error, builds a new event from a copy of
 * the master and the categories, and stores it as the temporary new event. It then asks the
 * presenter to run `HideLoadingAction` if allowed.
 */
package app.panels

import app.mvp.view.clearError
import app.booking.ui.BookingHelpers
import app.booking.ui.createEvent
import app.domain.event.Event2
import app.domain.master.Master
import app.skills.model.SkillCategory
import app.resources.ResourceProvider
import kotlin.jvm.internal.Ref
import observer.ViewCallbackObserver

class SkillsMergeCallback(
    private val presenter: MasterProfilePresenter<*>,
    private val master: Master,
    private val result: Ref.ObjectRef<Event2?>,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        t as List<SkillCategory>
        presenter.clearError()
        val list = createEvent(BookingHelpers.copyMaster(master), t)
        if (presenter.isFromChat) {
            // From chat, the date comes from the event that `CategorySaveAction` put in the shared
            // ref, and it is null when that ref holds none.
            list.date = result.element?.date
        }
        // The event is stored before the action runs, so the opened screen can read it.
        presenter.masterRepository.eventPrefsManager.putTempNewEvent(list)
        presenter.runIfAllowed(true, action = HideLoadingAction(presenter))
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.clearError()
        super.showError(error, ex)
    }
}
