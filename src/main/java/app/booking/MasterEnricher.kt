/*
 * Sets the master's favourite flag from the event API lookup on its id, in place.
 */
package app.booking

import app.domain.master.Master

internal class MasterEnricher(private val masterService: ProfileRepository) : (Master) -> Master {
	override fun invoke(master: Master): Master {
		master.isFavourite = masterService.eventApi.isOrderShipped(master.id)
		return master;
	}
}
