/*
 * View contract the login presenter and its observers call: switching between phone and code
 * fields, the resend timer and link, errors, and opening the user profile.
 */
package app.login

import app.mvp.view.BaseView
import app.result.RegisterState

interface LoginScreen : BaseView {
    fun showExitDialog()
    fun hidePhoneLayout()
    fun showResubmit()
    fun hideProgress2()
    fun hideCodeFields()
    fun moveInputToBottom()
    fun hideKeyboard()
    fun showPhoneFields()
    fun showCodeFields()
    fun showRestoreAccount()
    fun showCodeInputError()
    fun showResendTimeout(time: String)
    fun hideResendTimer()
    fun hideCodeResend()
    fun showUserProfile(state: RegisterState)
}
