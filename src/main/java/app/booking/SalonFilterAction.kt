/*
 * Passes a salon through unchanged, removing its stored media when either its title or its id
 * differs from the expected ones.
 */
package app.booking

import app.domain.salon.SalonDetails

internal class SalonFilterAction(val salonName: String, val salonId: Int, val owner: SalonUseCase) : (SalonDetails) -> SalonDetails {
    override fun invoke(salon: SalonDetails): SalonDetails {
        if (salon.title != salonName || salonId != salon.id) {
            owner.salonRepository.removeMedia(salon)
        }
        return salon
    }
}
