/*
 * Serializable snapshot of the login step, built by LoginPresenter.state and read back by
 * restoreState.
 */
package app.login

import auth.VerificationCodeResponse
import java.io.Serializable

data class LoginState(
    val phone: String,
    val codeResponse: VerificationCodeResponse,
    val phoneLayoutVisible: Boolean,
    val shouldRestoreAccount: Boolean
) : Serializable
