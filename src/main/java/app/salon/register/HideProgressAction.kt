/*
 * Hides the presenter view's progress indicator whatever notification arrives: value, error or
 * completion.
 */
package app.salon.register

import io.reactivex.Notification

class HideProgressAction(
    private val view: RegisterSalonPresenter<*>,
) : (Notification<*>) -> Unit {
    override fun invoke(p1: Notification<*>) {
        view.view?.setProgressVisible(false)
    }
}
