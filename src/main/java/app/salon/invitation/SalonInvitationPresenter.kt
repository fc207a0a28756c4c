/*
 * Presenter operations for the invitation dialog: load the salon, then accept or decline.
 */
package app.salon.invitation

import app.base.BasePresenter
import app.mvp.view.BaseView

interface SalonInvitationPresenter<T : BaseView> : BasePresenter<T> {
    fun loadSalon()
    fun declineInvitation()
    fun acceptInvitation()
}
