package app.login

import auth.VerificationCodeResponse
import app.result.RegisterState
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.disposables.Disposable

/**
 * Last step of login: tags crash reports with the verified user id, then passes the built profile
 * state to the view.
 */
internal class UserProfileSubscriber(
    val authResponse: VerificationCodeResponse,
    val presenter: LoginPresenter<LoginScreen>, resources: ResourceProvider, view: LoginScreen?
) : ViewCallbackObserver<RegisterState>(resources, view) {

    /**
     * Kept in presenter.disposables along with the other login subscriptions.
     */
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun onNext(t: RegisterState) {
        FirebaseCrashlytics.getInstance().setUserId(authResponse.userId.toString())
        presenter.view?.showUserProfile(t)
    }
}
