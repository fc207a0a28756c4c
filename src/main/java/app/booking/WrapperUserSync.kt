/*
 * On a successful response, adds the user held in the shared ref, which SetUserAction fills, to
 * the event repository if set. The response passes through unchanged.
 */
package app.booking

import app.domain.master.UserAccount
import app.result.ApiResponse
import kotlin.jvm.internal.Ref

class WrapperUserSync(
    val userRef: Ref.ObjectRef<UserAccount>,
    val viewModel: ProfileRepository
) : (ApiResponse<Any>) -> ApiResponse<Any> {
    override fun invoke(wrapper: ApiResponse<Any>): ApiResponse<Any> {
        if (wrapper.success) {
            val user = userRef.element
            if (user != null) {
                viewModel.eventRepo.addAccount(user)
            }
        }
        return wrapper
    }

}
