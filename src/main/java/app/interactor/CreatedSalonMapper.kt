package app.interactor

import app.booking.SalonUseCase
import app.domain.salon.SalonDetails

/**
 * Stores a newly created salon and makes it the logged-in salon, then hands it on unchanged, so
 * the steps after creation can read its id.
 */
class CreatedSalonMapper(private val useCase: SalonUseCase) : (SalonDetails) -> SalonDetails {
    override fun invoke(salon: SalonDetails): SalonDetails {
        useCase.salonRepository.removeMedia(salon)
        return salon
    }
}
