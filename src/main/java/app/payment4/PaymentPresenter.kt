/*
 * Presenter contract that adds an online payment availability check.
 */
package app.payment4

import app.base.BasePresenter
import app.mvp.view.BaseView

interface PaymentPresenter<T : BaseView> : BasePresenter<T> {

    fun checkOnlinePayment()

}
