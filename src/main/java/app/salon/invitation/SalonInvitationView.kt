/*
 * Callbacks the invitation presenter drives: salon details, error panel, loading info and closing
 * the dialog.
 */
package app.salon.invitation

import app.domain.salon.SalonDetails
import app.mvp.view.BaseView

interface SalonInvitationView : BaseView {
    fun onInvitationClosed()
    fun showErrorPanel(show: Boolean)
    fun showSalon(salon: SalonDetails, adminName: String)
    fun hideLoadingInfo()
    fun onInvitationAccepted()
}
