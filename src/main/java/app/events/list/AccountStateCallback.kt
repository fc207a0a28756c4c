package app.events.list

import app.domain.master.UserAccount
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/**
 * Names the events list's add button after the account: a client finds a master, a master or
 * salon books a client. A salon master's stored account says whether the salon lets them create
 * events; the other accounts arrive as stand-in values and may.
 */
class AccountStateCallback<T : TutorialActivityView>(
    private val presenter: EventListPresenter<T>,
    private val resources: ResourceProvider,
    view: TutorialActivityView?
) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        val mayCreate = (t as? UserAccount)?.canCreateEvent ?: true
        val booksClient = (presenter.isMaster || presenter.isSalon) && mayCreate
        presenter.view?.showMessage(if (booksClient) resources.eventsBookClient else resources.eventsFindPerformer)
    }
}
