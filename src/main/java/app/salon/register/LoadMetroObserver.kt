/*
 * Observes a metro list load and keeps its subscription in the presenter's disposables. A result
 * clears the phone field and shows progress only when the list is non-empty, and errors are
 * ignored.
 */
package app.salon.register

import app.resources.ResourceProvider
import observer.ViewResultObserver
import io.reactivex.disposables.Disposable

class LoadMetroObserver(
    private val view: RegisterSalonPresenter<*>,
    resources: ResourceProvider,
    v: PlaceView?,
) : ViewResultObserver<List<*>>(resources, v) {
    override fun onSubscribe(d: Disposable) {
        view.disposables.add(d)
    }

    override fun onSuccess(result: List<*>) {
        view.view?.setPhone(null)
        view.view?.setProgressVisible(result.isNotEmpty())
    }

    override fun showError(error: String, throwable: Throwable) = Unit
}
