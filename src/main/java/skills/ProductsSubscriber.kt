/*
 * Handles the first category load just as the refresh subscriber does, and then opens the
 * presenter's own group once the products are shown.
 */
package skills

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class ProductsSubscriber(val presenter: SkillListPresenter<FilterScreen>, resources: ResourceProvider, view: FilterScreen) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(result: Any) {
        val categories = ArrayList<SkillCategoriesItem>(result as List<SkillCategoriesItem>)
        presenter.setState(ViewState.DIALOG)
        presenter.categories = categories
        presenter.ensureAttachedGroup()
        presenter.updateCategoryItems(presenter.categories)
        presenter.getView()?.showProducts(presenter.categoryItems, presenter.currency)
        // This runs last, after categories, items and the displayed products are all in place.
        presenter.openOwnGroup()
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.DIALOG)
        super.showError(error, ex)
    }
}
