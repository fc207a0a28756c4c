package app.paymentaccounts

import app.mvp.view.BaseView
import app.payment2.PaymentMethodsPresenter

/**
 * Adds nothing to PaymentMethodsPresenter, giving this screen its own presenter type.
 */
interface PaymentAccountsPresenter<T> : PaymentMethodsPresenter<T>
        where T : BaseView
