/*
 * Screen callbacks the presenter drives: the list contents and count, the visibility of the
 * filter, empty state and loading, the header texts, and navigation to a master page, to a detail
 * with an optional slot index, or to the booking confirmation.
 */
package app.zalritix

import app.domain.salon.SalonMaster
import app.mvp.view.BaseView

/**
 * Interface defining contract between ZalriTixActivity and its presenter
 */
interface MastersView : BaseView {

	fun setCount(text:String?)
	/**
	 * showSlots receives the presenter's viewing-mode flag, and the user id and admin flag come
	 * from the login preferences.
	 */
	fun showMasters(masters:List<SalonMaster>?, showSlots:Boolean,
	                loggedInUserId:Int, isAdmin:Boolean)
	fun setEmptyVisible(visible:Boolean)
	fun openMasterPage(id:Int)
	fun setTitle(template:String?)
	fun setBackTitle(template:String?)
	fun setFilterVisible(visible:Boolean)
	fun showMasterDetail(master: SalonMaster?, index:Int?)
	fun showBookingDone()
	fun setLoading(loading:Boolean)
	fun setListEmpty(isEmpty:Boolean)

}
