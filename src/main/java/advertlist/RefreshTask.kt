/*
 * Observer for a refresh request; when it completes, the presenter hides the refresh indicator.
 */
package advertlist

import app.resources.ResourceProvider
import observer.ViewObserver

internal class RefreshTask(
    private val model: AdvertListPresenter2<AdvertListView>,
    resources: ResourceProvider,
    view: AdvertListView
) : ViewObserver(resources, view) {

    override fun onComplete() {
        model.hideRefresh()
    }
}
