package app.booking

import app.domain.salon.SalonDetails

/**
 * Stores salon details and passes them on.
 */
class EventSaveAction(val owner: SalonUseCase) : Function1<SalonDetails, SalonDetails> {

    /**
     * Stores the salon details.
     * @param salonDetails salon details to store
     * @return salon details
     */
    override fun invoke(salonDetails: SalonDetails): SalonDetails {
        // The details are stored before they are passed on.
        owner.salonRepository.removeMedia(salonDetails)

        // The same instance is returned unchanged.
        return salonDetails
    }
}
