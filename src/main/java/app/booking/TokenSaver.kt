/*
 * Stores a token response by passing it to updateUser on the controller's context service.
 */
package app.booking

import auth.TokenResponse

class TokenSaver(private val controller: SkillsController) : Function1<TokenResponse, Unit> {
    override fun invoke(tokenResponse: TokenResponse) {
        controller.context.updateUser(tokenResponse)
    }
}
