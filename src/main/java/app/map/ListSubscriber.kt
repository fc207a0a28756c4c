/*
 * Observes loaded skill categories and, for a non-empty list, marks the presenter's filter params
 * as all selected and redraws the filter view.
 */
package app.map

import app.base.BasePresenter2
import app.skills.model.SkillCategory
import observer.ViewCallbackObserver
import app.resources.ResourceProvider

class ListSubscriber(
    private val presenter: SearchMapPresenter<MapView>,
    resourceProvider: ResourceProvider, mapView: MapView
) : ViewCallbackObserver<List<SkillCategory>>(
    resourceProvider,
    mapView
) {
    override fun onSuccess(data: List<SkillCategory>) {
        // An empty list leaves the filters as they were.
        if (data.isNotEmpty()) {
            presenter.getFilterParams(true).selectedAll = true

            presenter.updateFilterView()
        }
    }

    /**
     * The base error display is overridden with nothing, so a failed load shows no message.
     */
    override fun showError(error: String, ex: Throwable) {

    }
}
