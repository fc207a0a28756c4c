/*
 * View contract for the panel screen: shows statistics panels and a loading state.
 */
package app.panel

import app.mvp.view.BaseView
import app.payment.PaymentStatistics

interface PanelView : BaseView {
    fun showPanels(panels: ArrayList<PaymentStatistics>?, isAdmin: Boolean)

    fun setLoading(isLoading: Boolean)
}
