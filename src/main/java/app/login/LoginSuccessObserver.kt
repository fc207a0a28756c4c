/*
 * Receives the registration response for a sent phone number: it stores the response on the
 * presenter, swaps the view to the code step and, for some dial prefixes, shows a resend timeout.
 * Its subscription is kept in the presenter's disposables, and a 423 error gets the phone-locked
 * message instead of the default one.
 */
package app.login

import app.country.Country
import app.resources.ResourceProvider
import auth.VerificationCodeResponse
import io.reactivex.disposables.Disposable
import observer.ViewCallbackObserver
import retrofit2.HttpException

internal class LoginSuccessObserver(
    val presenter: LoginPresenter<LoginScreen>,
    resources: ResourceProvider,
    view: LoginScreen?
) :
    ViewCallbackObserver<VerificationCodeResponse>(resources, view) {
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun showError(error: String, ex: Throwable) {
        // HTTP 423 (Locked) gets its own message
        if ((ex as? HttpException)?.code() ?: -1 == 423) {
            presenter.view?.showMessage(presenter.resManager.phoneLockedMessage())
        } else {
            super.showError(error, ex)
        }
    }

    override fun onNext(t: VerificationCodeResponse) {
        // Setting phoneLayoutVisible to false here makes state saveable and makes onPause,
        // onResume and onBackPressed treat the screen as the code step.
        presenter.codeResponse = t
        presenter.phoneLayoutVisible = false
        presenter.view?.onFinish()
        presenter.view?.hideProgress2()
        presenter.view?.hidePhoneLayout()
        presenter.view?.showCodeFields()
        presenter.view?.hideResendTimer()
        // When paused, onResume calls moveInputToBottom later, so only the resubmit link is shown
        // now.
        if (presenter.resumed) {
            presenter.view?.moveInputToBottom()
        } else {
            presenter.view?.showResubmit()
        }
        // A response flagged as deleted also offers the account restore.
        if (presenter.codeResponse?.isDeleted == true) presenter.view?.showRestoreAccount()
        // Only phones starting with the Russia or UAE dial code show the resend timeout, taken
        // from the response's code as an integer.
        if (presenter.phone.startsWith(Country.RUSSIA.dialCode.toString()) || presenter
                .phone.startsWith(
                    Country.UAE.dialCode.toString()
                )
        ) {
            presenter.codeResponse?.code?.let { presenter.view?.showResendTimeout(it.toInt().toString()) }
        }
    }
}
