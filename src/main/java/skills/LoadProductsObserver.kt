/*
 * Handles a fetched category list. It hides the dialog and shows loading, has the presenter
 * rebuild its items from the list, and then displays them with the currency before showing
 * content.
 */
package skills

import app.resources.ResourceProvider
import io.reactivex.disposables.Disposable
import observer.ViewResultObserver

class LoadProductsObserver(val presenter: SkillListPresenter<FilterScreen>, resources: ResourceProvider, view: FilterScreen) : ViewResultObserver<Any>(resources, view) {

    override fun onSubscribe(d: Disposable) {
        // The subscription is kept in the presenter's disposables, not in this observer.
        presenter.disposables.add(d)
    }

    override fun onSuccess(result: Any) {
        val categories = result as List<SkillCategoriesItem?>
        presenter.getView()?.hideDialog()
        presenter.getView()?.setLoading(true)
        presenter.getView()?.showLoading()
        presenter.updateCategoryItems(categories)
        presenter.getView()?.showProducts(presenter.categoryItems, presenter.currency)
        // An empty list gives setRefreshing(true), and a list of three items gives false.
        presenter.getView()?.setRefreshing(categories.isEmpty())
        presenter.getView()?.showContent()
    }

    override fun showError(error: String, ex: Throwable) {
        // The dialog is hidden before the base error handling runs.
        presenter.getView()?.hideDialog()
        super.showError(error, ex)
    }
}
