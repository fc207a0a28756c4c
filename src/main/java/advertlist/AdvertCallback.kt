/*
 * Handles the result of a request about one advert in the list. A failure shows the error and
 * writes the row position into the advert's statusId. A success either redraws that advert's row
 * or drops the advert from the list.
 */
package advertlist

import app.advert.Advert
import app.resources.ResourceProvider
import app.ui.runSafely
import observer.ViewCallbackObserver

internal class AdvertCallback(
    private val model: AdvertListPresenter2<AdvertListView>,
    private val advert: Advert,
    private val position: Int,
    resources: ResourceProvider,
    view: AdvertListView
) : ViewCallbackObserver<Advert>(resources, view) {

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        advert.statusId = position
    }

    override fun onSuccess(t: Advert) {
        when {
            model.filterActive -> {
                // The main adverts list is used when it is non-empty, otherwise the search
                // results. An index of -1 (not found) or null skips the redraw.
                val index = when {
                    model.adverts?.isNotEmpty() == true -> model.adverts?.indexOf(advert)
                    else -> model.searchAdverts.indexOf(advert)
                }
                if (index != null && index > -1) {
                    model.view?.notifyAdvertChanged(index, AdvertPayload(AdvertAction.STATUS, advert))
                }
            }
            else -> {
                runSafely(RemoveAdvertAction(model, advert))
                model.view?.notifyDataChanged()
            }
        }
    }
}
