/*
 * Receives the presenter's debounced city-search results on the main thread, keeps its
 * subscription in the presenter's disposables and silences errors.
 */
package app.address

import observer.ViewResultObserver
import app.resources.ResourceProvider
import io.reactivex.disposables.Disposable

class CityListSubscriber (
            private val presenter: AddressPresenter<AddressView>,
            resourceManager: ResourceProvider,
            view: AddressView?
        ) :
            ViewResultObserver<List<*>>(resourceManager, view) {
            public override fun onSubscribe(d: Disposable) {
                presenter.disposables.add(d)
            }

            // Search errors are not shown to the user.
            override fun showError(error: String, ex: Throwable) {}
            /**
             * Only whether the list is empty matters here. The city field is reset to the chosen
             * station's title, or null, and the button is enabled when at least one city came
             * back.
             */
            override fun onSuccess(t: List<*>) {
                val addressView = presenter.view
                addressView?.setCity(if (presenter.selectedCity == null) null else presenter.selectedCity?.title)
                presenter.view?.setButtonEnabled(t.isNotEmpty())
            }
        }
