/*
 * Handles the result of a user-list load for the presenter, ignoring errors. A non-empty result
 * makes the presenter reload with a null state. An empty result changes nothing.
 */
package app.favorites

import app.domain.master.User
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

internal class ReloadSubscriber(private val presenter: UserListPresenter<UserListView>,
                                resources: ResourceProvider, view: UserListView?)
    : ViewCallbackObserver<List<User>>(resources, view) {

    override fun showError(message: String, throwable: Throwable) {
        // Errors are ignored here.
    }

    override fun onSuccess(users: List<User>) {
        if (!users.isEmpty()) {
            // With a null state, the presenter dispatches null and then fetches the current list
            // again.
            presenter.showError(null)
        }
    }
}
