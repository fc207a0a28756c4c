package app.login

import app.base.BasePresenter
import app.mvp.view.BaseView

interface LoginView<T : BaseView> : BasePresenter<T> {
    val state: LoginState?
    fun restoreState(loginState: LoginState?)
    /**
     * Only canSend == true sends the number; null or false shows the not-allowed message.
     */
    fun sendPhoneNumber(phone: String, mask: String, canSend: Boolean?)
    fun submitCode(code: String)
    fun setCountryCode(code: String)
    fun enableRestoreAccount()
    fun onBackPressed()
    fun onPause()
    fun onResume()

    /** The screen's post-load hook (BaseActivity.onPostLoad): the step the presenter's onPause takes. */
    fun onViewReady() = onPause()

    /** Redraws the current step after the account restore was chosen, as on resume. */
    fun onReloadRequested() = onResume()
}
