package app.events.list

import app.resources.ResourceProvider
import kotlin.jvm.internal.Ref
import observer.ViewCallbackObserver

/**
 * Ends the cancelled-events sync: when the sync stored any event, the list reloads from its
 * first page; otherwise the list stays as shown.
 */
class CancelledSyncCallback<T : TutorialActivityView>(
    private val changed: Ref.BooleanRef,
    private val presenter: EventListPresenter<T>,
    resources: ResourceProvider,
    view: TutorialActivityView?
) : ViewCallbackObserver<Boolean>(resources, view) {
    override fun onSuccess(t: Boolean) {
        if (t || changed.element) {
            presenter.loadEvents(null, true)
        }
    }
}
