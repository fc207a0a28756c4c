/*
 * Receives the loaded service categories for the presenter. On failure it re-shows the dialog
 * before the base error handling, and on success it opens the services screen.
 */
package app.profile

import app.skills.model.SkillCategory
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

internal class ListCallback(
        private val presenter: ProfilePresenter<*>,
        resourceManager: ResourceProvider,
        chatView: ChatView?) : ViewCallbackObserver<Any>(resourceManager, chatView) {

    override fun showError(error: String, ex: Throwable) {
        presenter.showDialog()
        super.showError(error, ex)
    }

    override fun onSuccess(t: Any) {
        val results = t as ArrayList<SkillCategory>
        presenter.apply {
            showDialog()
            // A fresh copy is passed, so later changes to it do not reach the emitted list.
            openServices(ArrayList(results))
        }
    }
}
