/*
 * Handles a received link: it finishes the view, stores the link in the profile store, then shows
 * the success message.
 */
package app.profile

internal class LinkOpener(private val presenter: ProfilePresenter<ChatView>) : (String) -> Unit {

    override fun invoke(link: String) {
        presenter.apply {
            view?.onFinish()
            profileStore.save(link)
            view?.showSuccess(resourceManager.linkSuccessMessage())
        }
    }
}
