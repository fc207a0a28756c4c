package startup

import app.result.RegisterState
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import launch.LaunchView
import logging.Logger

/**
 * Receives the register state resolved from the stored session and hands it to the launch view,
 * which opens the matching screen. A null view (screen already gone) drops the result.
 */
internal class StartupObserver(
    private val presenter: StartupPresenter,
    private val strings: StartupStrings,
    private val view: LaunchView?
) : SingleObserver<RegisterState> {

    override fun onSubscribe(d: Disposable) {}

    override fun onSuccess(state: RegisterState) {
        Logger.log("start register state: $state")
        view?.navigateByRegisterState(state)
    }

    override fun onError(e: Throwable) {
        Logger.error(e, "Start failed to resolve the user")
        view?.showError(strings.userErrorMessage())
    }
}
