/*
 * Checks whether online payment is available to the logged-in user and pushes the answer to a
 * PaymentView. checkOnlinePayment picks a Single by role, observes it on the main thread and hands
 * the outcome to updateView, which sets the payment widgets from one boolean. Errors count as
 * unavailable.
 */
package app.payment4

import app.base.BasePresenter2
import app.booking.CallableDispatch
import app.booking.EmptySalonSource
import app.booking.PaymentCheck
import app.booking.PaymentUseCase
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class PaymentPresenterImpl<T : PaymentView> @Inject constructor(private val dataManager: PaymentUseCase,
                                                                private val resManager: ResourceProvider,
                                                                private val userPrefsManager: LoginPrefs)
    : BasePresenter2<T>(dataManager,resManager), PaymentPresenter<T> {

    override fun checkOnlinePayment() {
        // non-admins run the payment check on the io scheduler
        val method= if (dataManager.userPrefsManager.isLoggedInUserAdmin()) Single.fromCallable(EmptySalonSource<Boolean>(5))
        else (Single.fromCallable(CallableDispatch(1,dataManager)) as Single<Boolean>).flatMap(PaymentCheck(dataManager)::invoke).subscribeOn(Schedulers.io()) as Single<Boolean>
        // the result is delivered on the main thread
        method.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Boolean>(resManager,view) {
                override fun showError(error: String, ex: Throwable)  {
                    updateView(false)
                }

                // a master also needs a salon before online payment is available
                override fun onSuccess(res:Boolean) {
                    // For example, a true check for a master whose salon id is 0 yields false,
                    // while a non-master needs only a true check.
                    updateView( res && (!userPrefsManager.isLoggedInUserMaster()
                            ||userPrefsManager.getLoggedInSalonId()>0))
                }
            })
    }

    private fun updateView(res:Boolean){
        view?.setPaymentAvailable(res)
        view?.clearError()
        // Visibility and enabled state are the inverse of availability, so the online payment
        // control appears only while payment is unavailable.
        view?.setOnlinePaymentVisible(!res)
        view?.setOnlinePaymentEnabled(!res)
        if(res) view?.showPaymentSettings() else view?.showConnectPaymentHint()
    }

}
