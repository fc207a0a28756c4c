/*
 * Fills the edit form once the master and the salon categories have both loaded. MasterPresenter
 * zips getSalonMaster with getSalonCategories3 through MasterCategoriesMerger, and this callback
 * receives the merged emission as a Master. On failure it shows the error panel in panel state. On
 * success it stores the master and currency on the presenter, sets the form fields and passes the
 * categories on.
 */
package app.salon.master

import app.country.Country as Country2
import app.domain.master.Master
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import observer.ViewCallbackObserver

class MasterLoadCallback(
    private val presenter: MasterPresenter<MasterView>,
    resources: ResourceProvider?,
    view: MasterView?
) : ViewCallbackObserver<Any>(resources, view) {


    override fun showError(error: String, throwable: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.view?.setErrorPanelVisible(true)
    }

    override fun onSuccess(t: Any) {
        val master = t as Master
        presenter.setState(ViewState.PANEL)
        presenter.view?.setFormVisible(true)
        presenter.view?.hideError()
        presenter.selectedMaster = master
        // An unrecognised currencyId yields null and falls back to the UAE currency. This must
        // come before setMasters, which passes presenter.currency to showServices.
        presenter.currency = FQCurrency.fromId(master.currencyId) ?: Country2.UAE.currency
        presenter.view?.setPhone(master.phone)
        presenter.view?.setFirstName(master.firstName)
        presenter.view?.setLastName(master.lastName)
        presenter.view?.setMasterActive(master.canCreateEvent)
        presenter.view?.setActive(master.canUpdateEvent)
        // Retitles the -100 category, shows the attached sub-skills and refreshes the add-skills
        // buttons.
        presenter.setMasters(master.categoriesWithSkills)

    }

}
