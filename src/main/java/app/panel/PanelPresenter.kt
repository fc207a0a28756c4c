/*
 * Presenter for the panel screen. loadPanels sets the view's loading flag to false and the state
 * to PANEL. It then subscribes a PanelLoadCallback to loadStatistics(false), observed on the
 * Android main thread so that view updates run there.
 */
package app.panel

import app.base.BasePresenter2
import app.booking.PaymentUseCase
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class PanelPresenter<T : PanelView> @Inject constructor(
    private val repository: PaymentUseCase,
    private val resManager: ResourceProvider,
    val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(repository, resManager), PanelContract<T> {

    override fun loadPanels() {
        view?.setLoading(isLoading = false)
        setState(ViewState.PANEL)
        repository.loadStatistics(false).observeOn(AndroidSchedulers.mainThread())
            .subscribe(PanelLoadCallback(this, resManager, this.view))
    }

}
