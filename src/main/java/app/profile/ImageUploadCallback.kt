/*
 * Handles the result of an image upload for the profile presenter, re-showing the presenter's
 * dialog whether the upload fails or succeeds.
 */
package app.profile

import android.net.Uri
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import app.result.Optional

class ImageUploadCallback(
        private val presenter: ProfilePresenter<*>,
        private val imagePath: String,
        isAvatar: Boolean,
        resManager: ResourceProvider,
        chatView: ChatView?) : ViewCallbackObserver<Any>(resManager, chatView) {

    override fun showError(error: String, ex: Throwable) {
        presenter.showDialog()
    }

    override fun onSuccess(t: Any) {
        val result = t as Optional<*>
        presenter.apply {
            showDialog()
            // The Optional may hold no Uri, in which case the image is shown with a null Uri next
            // to its local path.
            view?.showImage(imagePath, result.value as Uri?)
        }
    }
}
