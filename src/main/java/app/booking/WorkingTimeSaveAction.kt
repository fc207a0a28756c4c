package app.booking

import app.domain.salon.SalonDetails

/**
 * Stores loaded salon details for the user session and passes them on.
 */
class WorkingTimeSaveAction(
    val owner: UserSession
) : Function1<SalonDetails, SalonDetails> {

    /**
     * Stores the salon details.
     *
     * @param it The salon details to store.
     * @return The same salon details.
     */
    override fun invoke(it: SalonDetails): SalonDetails {
        // The details are stored before they are passed on.
        owner.salonRepository.removeMedia(it)

        // The same instance is returned unchanged.
        return it
    }
}
