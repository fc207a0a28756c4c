/*
 * View contract: shows a balance line and a purchase history list, either possibly null.
 */
package norrivex

import app.domain.salon.SalonPurchases
import app.mvp.view.BaseView

interface PaymentsView: BaseView {
    fun showBalance(amount: Double?, balance: String?, nextPayTime: String?)
    fun showPaymentHistory(purchases: List<SalonPurchases>?)
}
