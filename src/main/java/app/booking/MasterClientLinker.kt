/*
 * Like MasterClientAssigner, enriches the master through the repository and returns it.
 */
package app.booking

import app.domain.master.Master

internal class MasterClientLinker(private val linker: ProfileRepository) : (Master) -> Master {
	override fun invoke(master: Master): Master {
		linker.enrichMaster(master)
		return master
	}
}
