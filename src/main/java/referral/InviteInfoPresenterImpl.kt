/*
 * Fetches a payment summary from the injected PaymentUseCase and passes its referral code to the
 * view. loadReferralCode calls dispatchState first, then observes the result on the Android main
 * thread. Both success and error call hideDialog. A null referralCode leaves the label unchanged.
 * Every callback goes through the nullable view, so a detached view receives nothing.
 */
package referral

import app.base.BasePresenter2
import javax.inject.Inject
import observer.ViewCallbackObserver
import app.payment.PaymentSummary
import app.resources.ResourceProvider
import app.booking.PaymentUseCase
import io.reactivex.android.schedulers.AndroidSchedulers

class InviteInfoPresenterImpl<T : InviteInfoView> @Inject constructor(
    private val referralRepository: PaymentUseCase,
    private val resourceManager: ResourceProvider
) : BasePresenter2<T>(null, resourceManager), InviteInfoPresenter<T> {

    override fun loadReferralCode() {
        dispatchState()
        referralRepository.payload().observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<PaymentSummary>(resourceManager, view) {
                override fun onSuccess(value: PaymentSummary) {
                    view?.hideDialog()
                    value.referralCode?.let {
                        view?.showReferralCode(it)
                    }
                }

                override fun showError(error: String, ex: Throwable) {
                    // The base error handling runs first, and the dialog is hidden afterwards.
                    super.showError(error, ex)
                    view?.hideDialog()
                }
            })
    }
}
