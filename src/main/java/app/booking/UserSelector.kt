package app.booking

import app.domain.master.UserAccount
import kotlin.jvm.internal.Ref

// The reference is shared with WrapperSelector, which reads the stored account later.
class UserSelector(
    private val userRef: Ref.ObjectRef<UserAccount?>,
    private val accountUseCase: AccountUseCase
) : Function1<UserAccount, UserAccount> {

    override fun invoke(user: UserAccount): UserAccount {
        // Keeps the input account, not the saved result, for WrapperSelector to add later.
        userRef.element = user
        user.setIsAdmin(1)
        return accountUseCase.eventRepo.saveAccount(user).let { user }
    }
}
