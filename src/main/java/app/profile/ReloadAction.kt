/*
 * Calls showNothing on the view only when the presenter already holds a profile; otherwise it does
 * nothing.
 */
package app.profile

internal class ReloadAction(private val presenter: ProfilePresenter<ChatView>) : () -> Unit {

    override fun invoke() {
        presenter.apply {
            if (profile != null) {
                view?.showNothing()
            }
        }
    }
}
