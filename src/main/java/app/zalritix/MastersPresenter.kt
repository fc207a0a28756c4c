/*
 * Contract for the masters list presenter: load the filtered list, refresh the header, react to
 * master taps, slot picks and bookings, with restoreFilters supplying the mode and filters those
 * calls use.
 */
package app.zalritix

import app.base.BasePresenter
import app.domain.salon.SalonDetails
import app.domain.salon.SalonMaster
import app.mvp.view.BaseView
import app.skills.model.SkillCategory

/**
 * Interface defining contract between ZalriTixActivity and its presenter
 */
interface MastersPresenter<T: BaseView> : BasePresenter<T> {

	fun loadMasters()
	fun refreshHeader()
	fun bookSlot(master:SalonMaster, index:Int)
	fun bookMaster(master: SalonMaster?, index: Int?)
	fun openMasterDetails(master:SalonMaster)
	fun selectMaster(master:SalonMaster?)
	fun restoreFilters(
			selectMaster:Boolean,
			categoryId:Int,
			selectedFilter: SalonDetails?,
			serviceIds:ArrayList<SkillCategory>?,
			searchText:String?,
			dayIds:ArrayList<Int>?,
			timeIds:ArrayList<Int>?
	)

}
