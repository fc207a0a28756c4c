/*
 * Saves the captured user account only when the API response reports success, then passes the
 * response on unchanged.
 */
package app.booking

import app.domain.master.UserAccount
import app.result.ApiResponse

internal class UserStatusCheck(val presenter: ProfileRepository, val user: UserAccount) : (ApiResponse<*>) -> ApiResponse<*> {
    override fun invoke(response: ApiResponse<*>): ApiResponse<*> {
        if (response.success) {
            presenter.saveUser(user)
        }
        return response
    }
}
