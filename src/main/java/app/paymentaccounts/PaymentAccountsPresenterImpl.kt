/*
 * Binds the shared payment methods presenter to this screen's contract, passing the use case,
 * resource provider and login prefs straight to the base class without adding any behaviour.
 */
package app.paymentaccounts

import app.booking.PaymentUseCase
import app.mvp.view.BaseView
import app.payment2.PaymentMethodsPresenter as BasePaymentMethodsPresenter
import app.payment2.PaymentMethodsView
import app.prefs.LoginPrefs
import app.resources.ResourceProvider

class PaymentAccountsPresenterImpl<T>(paymentUseCase: PaymentUseCase, resManager: ResourceProvider, userPrefsManager: LoginPrefs)
    : BasePaymentMethodsPresenter<T>(paymentUseCase, resManager, userPrefsManager), PaymentAccountsPresenter<T> where T : PaymentMethodsView
