/*
 * Saves the given master as the account in the owner's user repository and returns the same
 * instance.
 */
package app.booking

import app.domain.master.Master

class SelectMasterAction(
    private val owner: SkillsController
) : (Master) -> Master {
    override operator fun invoke(user: Master): Master {
        owner.userRepository.saveAccount(user)
        return user
    }
}
