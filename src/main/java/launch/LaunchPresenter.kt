package launch

import app.base.BasePresenter

interface LaunchPresenter<T : LaunchView> : BasePresenter<T> {

    /**
     * Runs the start work once the view is attached; it ends in
     * [LaunchView.navigateByRegisterState].
     */
    fun start()
}
