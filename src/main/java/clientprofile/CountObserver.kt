/*
 * Receives the profile count result, casts it to CountResponse and passes the count to the view
 * only when it is nonzero, so zero shows nothing; errors are ignored.
 */
package clientprofile

import app.payment.CountResponse
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

internal class CountObserver(
		private val presenter: ProfilePresenter<*>,
		resources: ResourceProvider,
		view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {

	override fun showError(error: String, ex: Throwable) {
	}

	override fun onSuccess(value: Any) {
		val response = value as CountResponse
		if (response.count != 0) {
			presenter.view?.showCount(response.count)
		}
	}
}
