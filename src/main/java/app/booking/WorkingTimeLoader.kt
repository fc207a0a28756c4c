package app.booking

import callbacks.AuthenticatedCallback
import app.domain.master.Master
import app.domain.master.UserAccount
import io.reactivex.Single

/**
 * Loads and stores the salon of a user who has one; other users get a Single built from [EmptyProviderSource].
 */
class WorkingTimeLoader(
    val owner: UserSession
) : Function1<Master, Any> {

    /**
     * Loads the user's salon asynchronously.
     * @param it the user
     * @return the Single for the user's salon
     */
    override fun invoke(it: Master): Any {
        val account: UserAccount = it
        val single: Any

        if (account.hasSalon()) {
            val slotProvider = owner.salonRepository

            // The salon id comes from the settings, not from the master passed in.
            val localSlot = slotProvider.getMediaById(owner.userPrefsManager.loggedInSalonId)
            val function =
                WorkingTimeSaveAction(owner)

            // The loaded salon is saved by WorkingTimeSaveAction, with 9 as the callback's kind.
            single = localSlot.map(AuthenticatedCallback(function, 9))
        } else {
            // Users without a salon get a Single built from EmptyProviderSource(2).
            single = Single.fromCallable(EmptyProviderSource(2))
        }

        // Typed Any because the two branches build different types.
        return single
    }
}
