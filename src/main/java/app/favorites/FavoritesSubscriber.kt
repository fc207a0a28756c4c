/*
 * Updates the favourites list from a user stream. On an error or on each user it first calls
 * onFinish on the presenter's view. On success it resets the expanded flag, refreshes the view,
 * puts the user into the presenter's list and updates the counters.
 */
package app.favorites

import app.domain.master.User
import app.resources.ResourceProvider

import observer.ViewCallbackObserver

class FavoritesSubscriber(val presenter: UserListPresenter<UserListView>, resources: ResourceProvider, view: UserListView?) :
    ViewCallbackObserver<User>(resources, view) {
    override fun showError(error: String, ex: Throwable) {
        presenter.view?.onFinish()
        super.showError(error, ex)
    }

    override fun onNext(user: User) {
        presenter.view?.onFinish()

        if (presenter.isFavourite) {
            presenter.view?.showAccountType(presenter.accountType)
        }
        presenter.isExpanded = false

        presenter.view?.refresh()

        // Users are matched by id, so a returned user replaces its old entry in place instead of
        // being added twice. For example, a user with id 7 found at index 2 is overwritten at 2,
        // while an unknown user goes to index 0.
        val index = presenter.users.indexOfFirst { it.id == user.id }
        if (index != -1) {
            presenter.users[index] = user
            presenter.view?.showItemError(index)
        } else {
            presenter.users.add(0, user)
            presenter.view?.showEmptyState()
            presenter.view?.setListVisible(true)
        }
        presenter.view?.setEmptyState(presenter.users.isEmpty())

        presenter.updateCounters()
    }
}
