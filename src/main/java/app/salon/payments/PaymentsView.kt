/*
 * Screen operations the payments presenter drives on the salon payments page.
 */
package app.salon.payments

import app.domain.salon.SalonLegal
import app.mvp.view.BaseView

interface PaymentsView : BaseView {

    fun showLegalInfo(legalInfo: SalonLegal)

    fun setOnlinePaySectionVisible(visible: Boolean)

    fun openLink(link: String)

    fun showConnectionState()
}
