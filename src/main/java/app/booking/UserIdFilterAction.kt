/*
 * Saves a user account when its updatedAt differs from the given userId string, then passes the
 * account on unchanged.
 */
package app.booking

import app.domain.master.UserAccount

internal class UserIdFilterAction(private val userId: String, private val owner: ProfileRepository) : (UserAccount) -> UserAccount {
    override fun invoke(user: UserAccount): UserAccount {
        if (user.updatedAt != userId) {
            owner.saveUser(user)
        }
        return user
    }
}
