/*
 * Drives the payment screen: each user action starts an RxJava request through PaymentUseCase and
 * routes the result on the Android main thread to the view, through inline or separate observers.
 * Four of the requests are bracketed by dispatchState() before subscribing and setState() when the
 * result or error arrives. The payment confirmation and token payment instead clear the view's
 * error first and call onFinish when done. Most success paths end in loadPaymentState(), which
 * refetches the account list so the view shows new cards or payments.
 */
package app.payment5

import app.mvp.view.clearError
import app.base.BasePresenter2
import app.booking.PaymentUseCase
import observer.ViewCallbackObserver
import observer.ViewObserver
import app.payment.PaymentAccount
import app.payment.StripeCreateAccountResponse
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PaymentPresenter2<T : PaymentView> @Inject constructor(val paymentRepository: PaymentUseCase,
                                                             val resManager: ResourceProvider,
                                                             val userPrefsManager: LoginPrefs) :

    BasePresenter2<T>(null, resManager), PaymentPresenter<T> {

    override fun onConnectPayClicked() {
        dispatchState()
        val uid = userPrefsManager.getLoggedInUserId()
        // Subscribing on the io scheduler and observing on the main thread keeps the request off
        // the UI thread while the callbacks can still touch the view.
        val single = paymentRepository.paymentRepository.getProfileStats(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(object : ViewCallbackObserver<StripeCreateAccountResponse>(resManager, view) {
            override fun onError(ex: Throwable) {
                this@PaymentPresenter2.setState()
                this@PaymentPresenter2.view?.showInfo(ex.message.toString())
            }

            override fun onSuccess(t: StripeCreateAccountResponse) {
                this@PaymentPresenter2.setState()
                // The link from the account response is handed to the view through showAmount.
                this@PaymentPresenter2.view?.showAmount(t.link)
            }
        })
    }

    /**
     * Scans in list order and returns the first account flagged isDefault. For [A(false), B(true),
     * C(true)] it returns B; an empty list or no flagged account gives null.
     */
    override fun selectDefaultAccount(accounts: List<PaymentAccount>): PaymentAccount? {
        for (value in accounts) {
            if (value.isDefault)
                return value
        }
        return null
    }

    override fun onSetupCompleted() {
        loadPaymentState()
    }

    override fun onPaymentSheetCompleted() {
        dispatchState()
        val uid = userPrefsManager.getLoggedInUserId()
        val completable = paymentRepository.paymentRepository.getProfileView(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        completable.subscribe(object : ViewObserver(resManager, view) {
            override fun onComplete() {
                this@PaymentPresenter2.setState()
                // The reload calls dispatchState() again right after this reset, and the state
                // stays dispatched until AccountListObserver resets it.
                loadPaymentState()
            }
            override fun showError(error: String, ex: Throwable) {
                super.showError(error, ex)
                this@PaymentPresenter2.setState()
            }
        })
    }

    override fun onAddCardClicked() {
        // Users with this flag get the Google Pay prompt with no request. Others fetch setup
        // details, which PaymentDialogObserver turns into the card dialog.
        if (userPrefsManager.isLoggedInUkPhoneNumber) {
            view?.showGooglePayPrompt()
        } else {
            dispatchState()
            val uid = userPrefsManager.getLoggedInUserId()
            val single = paymentRepository.paymentRepository.getProfileDetails(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // The cast supplies the observer with the PaymentView-typed presenter it requires,
            // which fits because T is bounded by PaymentView.
            single.subscribe(PaymentDialogObserver(this as PaymentPresenter2<PaymentView>, resManager, view))
        }
    }

    override fun onPaymentMethodSelected(id: String?, paymentMethodId: String?) {
        // If either id is null, the call does nothing at all and no error is shown.
        if (id != null && paymentMethodId != null) {
            view?.clearError()
            val observable = paymentRepository.confirmThreeDs(id, paymentMethodId)
            // Only observeOn is applied here, so the thread the confirmation runs on is left to
            // PaymentUseCase.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(object : ViewObserver(resManager, view) {
                override fun onComplete() {
                    this@PaymentPresenter2.view?.onFinish()
                    loadPaymentState()
                }
                override fun showError(error: String, ex: Throwable) {
                    // onFinish runs on both paths; here it comes before the base error handling.
                    this@PaymentPresenter2.view?.onFinish()
                    super.showError(error, ex)
                }
            })
        }
    }

    override fun savePaymentToken(token: String?) {
        // A null, empty or whitespace-only token skips the payment and shows the Google Pay
        // message instead.
        if (!token.isNullOrBlank()) {
            view?.clearError()
            val city = ""
            val postcode = ""
            // City and postcode are sent empty. The result goes to PaymentStatusObserver, which
            // either shows a further transaction step or reloads the list.
            val single = paymentRepository.makePayment("Google Pay",
                true, token, city, postcode, 5)
                .observeOn(AndroidSchedulers.mainThread())
            single.subscribe(PaymentStatusObserver(this as PaymentPresenter2<PaymentView>, resManager, view))
        } else {
            view?.showInfo(resManager.getGooglePayMessage())
        }
    }

    override fun loadPaymentState() {
        // AccountListObserver resets the state on both success and error, ending the
        // dispatchState() started here.
        dispatchState()
        paymentRepository.getPaymentMethods()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AccountListObserver(this as PaymentPresenter2<PaymentView>, resManager, view))
    }


}
