/*
 * Sets the salon's favourite flag from the service repository lookup on its id, and returns the
 * same salon.
 */
package app.booking

import app.domain.salon.SalonDetails

internal class SalonEnricher(private val salonService: SalonUseCase) : (SalonDetails) -> SalonDetails {
	override fun invoke(salonDetails: SalonDetails): SalonDetails {
		salonDetails.favourite = salonService.serviceRepository.isOrderPaid(salonDetails.id)
		return salonDetails
	}
}
