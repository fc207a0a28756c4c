package app.booking

import app.domain.master.UserAccount

// --- UpdatedUserSaver: saves the updated user, then passes it through. ---
class UpdatedUserSaver(val owner: UserUpdateUseCase) : (UserAccount) -> UserAccount {
    override fun invoke(updatedUser: UserAccount): UserAccount {
        // The account is saved before it is returned. The same instance passes on.
        owner.userRepository.saveAccount(updatedUser)
        return updatedUser
    }
}
