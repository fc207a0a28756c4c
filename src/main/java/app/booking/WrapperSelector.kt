/*
 * After a successful response, adds the account that UserSelector stored in the shared reference.
 * A failed response or an empty reference adds nothing, and the response passes through unchanged.
 */
package app.booking

import app.domain.master.UserAccount
import app.result.ApiResponse
import kotlin.jvm.internal.Ref

class WrapperSelector(
    private val userRef: Ref.ObjectRef<UserAccount?>,
    private val accountUseCase: AccountUseCase
) : Function1<ApiResponse<*>, ApiResponse<*>> {

    override fun invoke(wrapper: ApiResponse<*>): ApiResponse<*> {
        if (wrapper.success)
            userRef.element?.let { accountUseCase.eventRepo.addAccount(it) }
        return wrapper
    }
}
