/*
 * Passes the master to the repository's enrichMaster and returns the same instance.
 */
package app.booking

import app.domain.master.Master

internal class MasterClientAssigner(private val masterService: ProfileRepository) :
	(Master) -> Master {
	override fun invoke(master: Master): Master {
		masterService.enrichMaster(master)
		return master
	}
}
