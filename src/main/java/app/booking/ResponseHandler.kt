package app.booking

import app.result.ApiResponse
import io.reactivex.Single

class ResponseHandler(private val owner: AccountUseCase) : (ApiResponse<*>) -> Single<*> {
    override fun invoke(response: ApiResponse<*>): Single<*> {
        // On success the account is reloaded for the current level. Otherwise the Single fails
        // with the response's message.
        if (response.success) {
            val repository = owner.userRepository
            return repository.getAccount(repository.getAccountLevel())
        }
        val message = response.message
        return Single.error<Any>(Exception(message))
    }
}
