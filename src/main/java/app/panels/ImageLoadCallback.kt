/*
 * Observer for an image load that clears the presenter's error and hands the Optional's value to
 * the view under the key given at construction.
 */
package app.panels

import app.mvp.view.clearError
import android.net.Uri
import app.resources.ResourceProvider
import app.result.Optional
import observer.ViewCallbackObserver

class ImageLoadCallback(
    private val presenter: MasterProfilePresenter<*>,
    private val imageKey: String,
    isWelcome: Boolean,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {


    override fun onSuccess(t: Any) {
        t as Optional<Uri>
        presenter.clearError()
        presenter.view?.onImageLoaded(imageKey, t.value)
    }

    /**
     * Failures only clear the error. No message is shown, since the base class is not called.
     */
    override fun showError(error: String, ex: Throwable) {
        presenter.clearError()
    }
}
