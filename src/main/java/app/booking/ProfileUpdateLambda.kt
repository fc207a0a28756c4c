package app.booking

import app.domain.master.Master

/**
 * Stores the received account in the user repository and passes it on.
 */
internal class ProfileUpdateLambda(
    private val profileLoader: ProfileLoader
) : Function1<Master, Master> {
    override fun invoke(it: Master): Master {
        // The account is stored as a side effect; the same instance is passed on.
        profileLoader.userRepository.saveAccount(it)
        return it
    }
}
