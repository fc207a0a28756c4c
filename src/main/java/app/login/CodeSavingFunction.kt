/*
 * Map step after phone registration that saves the presenter's current country code to user prefs
 * and passes the response through unchanged.
 */
package app.login

import auth.VerificationCodeResponse

internal class CodeSavingFunction(val presenter: LoginPresenter<LoginScreen>) :
    (VerificationCodeResponse) -> VerificationCodeResponse {
    override fun invoke(response: VerificationCodeResponse): VerificationCodeResponse {
        presenter.repository.userPrefsManager.loggedInUserCountry = presenter.countryCode
        return response
    }
}
