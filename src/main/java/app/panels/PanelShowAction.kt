/*
 * Shows loading and subscribes to the repository's events as an `ApiResponse` Single.
 * `PanelRefreshCallback` ends the loading on the main thread.
 */
package app.panels

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import app.result.ApiResponse

class PanelShowAction(private val presenter: MasterProfilePresenter<*>) : () -> Unit {
    override fun invoke() {
        presenter.view?.showLoading()
        (presenter.masterRepository.observeEvents() as Single<ApiResponse<*>>).observeOn(AndroidSchedulers.mainThread())
            .subscribe(PanelRefreshCallback(presenter, presenter.resourceManager, presenter.view))
    }
}
