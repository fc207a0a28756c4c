package app.home

import app.resources.ResourceProvider
import app.ui.adapter.DashboardSectionType
import observer.ViewCallbackObserver

/** The number of stored events waiting for an answer, shown on the dashboard's EVENTS section. */
class ClientDetailsPresenter(
    val presenter: HomePresenter<DashboardView>,
    resourceManager: ResourceProvider,
    view: DashboardView?,
) : ViewCallbackObserver<Int>(resourceManager, view) {
    override fun onSuccess(value: Int) {
        val index = presenter.promptState.indexOfFirst { it.item == DashboardSectionType.EVENTS }
        if (index != -1) presenter.view?.setSectionNewItemsCount(index, value)
    }
}
