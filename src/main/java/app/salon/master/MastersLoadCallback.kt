/*
 * Handles the categories load in add mode. An error shows the error panel in panel state. Success
 * makes the form visible and stores the categories on the presenter.
 */
package app.salon.master

import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver
import app.resources.ResourceProvider

class MastersLoadCallback(
    private val presenter: MasterPresenter<MasterView>,
    resources: ResourceProvider?,
    view: MasterView?
) : ViewCallbackObserver<Any>(resources, view) {


    override fun showError(error: String, throwable: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.view?.setErrorPanelVisible(true)
    }

    override fun onSuccess(t: Any) {
        val masters = t as List<SkillCategory>
        presenter.setState(ViewState.PANEL)
        presenter.view?.setFormVisible(true)

        // Assigned directly rather than through setMasters, so no services are shown and the
        // add-skills controls keep the state hideProgress gave them.
        presenter.masters = ArrayList(masters)
        // Retitles the -100 category from resources, as setMasters does.
        presenter.masters.firstOrNull { it.id == -100 }?.also {
            it.title = presenter.resourceManager.getAnyMasterTitle()
        }

    }

}
