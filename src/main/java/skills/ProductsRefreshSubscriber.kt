/*
 * Handles refreshed categories. It sets the state to DIALOG, stores a copy of the list as the
 * presenter's categories, ensures the attached group, rebuilds the category items and shows them
 * with the currency.
 */
package skills

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class ProductsRefreshSubscriber(val presenter: SkillListPresenter<FilterScreen>, resources: ResourceProvider, view: FilterScreen) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(result: Any) {
        // The list is copied before anything else, because ensureAttachedGroup and
        // updateCategoryItems read presenter.categories.
        val categories = ArrayList<SkillCategoriesItem>(result as List<SkillCategoriesItem>)
        presenter.setState(ViewState.DIALOG)
        presenter.categories = categories
        presenter.ensureAttachedGroup()
        presenter.updateCategoryItems(presenter.categories)
        presenter.getView()?.showProducts(presenter.categoryItems, presenter.currency)
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.DIALOG)
        super.showError(error, ex)
    }
}
