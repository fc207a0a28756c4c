/*
 * Turns an API response into the refreshed user account. On success it loads the account for the
 * current level; otherwise it fails with an Exception carrying the response message.
 */
package app.booking

import app.domain.master.UserAccount
import app.result.ApiResponse
import io.reactivex.Single

class ResponseHandler(private val owner: UserUpdateUseCase) : (ApiResponse<*>) -> Single<UserAccount> {
    override fun invoke(response: ApiResponse<*>): Single<UserAccount> {
        if (response.success) {
            val repository = owner.userRepository
            return repository.getAccount(repository.getAccountLevel())
        }
        val message = response.message
        return Single.error<UserAccount>(Exception(message))
    }
}
