/*
 * Stores the fetched category list on the presenter and finishes the view; on error it resets
 * presenter state before the inherited error handling runs.
 */
package advert

import app.advert.Advert
import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import observer.ViewCallbackObserver

class AdvertListCallback(
    private val presenter: AdvertCreatePresenter<AdvertSortView>,
    private val response: Advert?,
    resources: ResourceProvider, view: AdvertSortView,
) : ViewCallbackObserver<Any>(resources, view) {
    override fun showError(error: String, throwable: Throwable) {
        presenter.setState()
        super.showError(error, throwable)
    }

    override fun onSuccess(t: Any) {
        presenter.categories = t as ArrayList<SkillCategory>
        // An advert, if one was passed in, switches the presenter to edit mode and is applied only
        // after categories are set.
        response?.let {
            presenter.isEditMode = true
            presenter.advert = response
            presenter.applyAdvert()
        }
        presenter.view?.onFinish()
    }
}
