/*
 * Presenter contract: load the balance with payment history, and request a payment.
 */
package norrivex

import app.mvp.view.BasePresenter
import app.mvp.view.BaseView

interface PaymentsPresenter<in T : BaseView>: BasePresenter<T> {
    fun loadBalanceAndPayments()
    fun requestPayment()
}
