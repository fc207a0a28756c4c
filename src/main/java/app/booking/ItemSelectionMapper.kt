/*
 * For a salon, removes its media and then its account entry by salon id, and returns the salon
 * unchanged.
 */
package app.booking

import app.domain.salon.SalonDetails

class ItemSelectionMapper(
    val presenter: SalonUseCase
) : (SalonDetails) -> SalonDetails {
    override fun invoke(salon: SalonDetails): SalonDetails {
        val useCase = presenter
        useCase.salonRepository.removeMedia(salon)
        val salonId = salon.id
        useCase.profileRepository.removeAccount(salonId)
        return salon
    }

}
