/*
 * The presenter contract for this screen, adding nothing to the payment view contract.
 */
package app.paymentaccounts

import app.mvp.view.BaseView
import app.payment2.PaymentView

interface PaymentAccountsPresenter<T> : PaymentView<T>
        where T : BaseView
