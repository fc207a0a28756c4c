/*
 * Second stage after the token is saved: it ignores its Unit input and returns the account-restore
 * request when restoreAccount is set, otherwise a Single running SdkStartupTask(9, presenter).
 */
package app.login

import io.reactivex.Single
import app.repository.SdkStartupTask

internal class ProfileSourceFunction(val presenter: LoginPresenter<LoginScreen>) :
    (Unit) -> Single<out Any?> {
    override fun invoke(unused: Unit): Single<out Any?> {
        val userSource = if (presenter.restoreAccount) {
            presenter.repository.userRepository.restoreAccount()
        } else {
            Single.fromCallable(SdkStartupTask(9, presenter))
        }
        return userSource
    }
}
