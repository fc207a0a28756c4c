/*
 * Stores the user in the shared ref, marks it as master, and returns the account token check
 * result.
 */
package app.booking

import app.domain.master.UserAccount
import kotlin.jvm.internal.Ref

class SetUserAction(
    val userRef: Ref.ObjectRef<UserAccount>,
    val viewModel: ProfileRepository
) : (UserAccount) -> Any {
    override fun invoke(user: UserAccount): Any {
        userRef.element = user
        user.setIsMaster(1)
        return viewModel.eventRepo.checkAccountToken(user)
    }

}
