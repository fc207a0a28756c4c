/*
 * Action handed to the search pipeline's ResultDispatcher; it stops loading, sets the error empty
 * text and shows a toast with null.
 */
package app.skills.select

import io.reactivex.Notification

class ShowLoadingAction(private val presenter: SelectSkillsPresenterImpl<*>) : (Notification<*>) -> Unit {
    override fun invoke(p1: Notification<*>) {
        presenter.view?.setLoading(false)
        presenter.view?.setEmptyText(presenter.resManager.errorText)
        presenter.view?.showToast(null)
    }
}
