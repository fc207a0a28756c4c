/*
 * Drives the masters list screen in two modes: viewing masters, or picking one for a booking.
 * restoreFilters sets the mode and the filters; loadMasters sends those filters to the salon
 * repository on an io thread and renders the result on the main thread. Taps route by mode: in
 * viewing mode a master opens its detail, in booking mode it is booked at once. bookMaster builds
 * an event from the stored services and salon plus the master and an optional slot time, saves it,
 * then signals a root-tab change or shows the booking confirmation, depending on the login state
 * captured at construction.
 */
package app.zalritix

import app.base.BasePresenter2
import app.booking.SalonUseCase
import app.booking.ui.DateTimeUtils
import app.booking.ui.EventSlots.createEvent
import app.domain.salon.SalonDetails
import app.domain.salon.SalonMaster
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import observer.ViewCallbackObserver

class MastersPresenterImpl<T: MastersView>
@Inject constructor(
        private val salonRepository: SalonUseCase,
		private val resManager:ResourceProvider,
        private val userPrefs: LoginPrefs
) : BasePresenter2<T>(salonRepository, resManager), MastersPresenter<T> {

	//true - masterList is used for viewing masters, flase in case masters are selected for booking
	private var selectMaster:Boolean = true
	/**
	 * Holds -1 until restoreFilters runs; loadMasters sends it unchanged, so a load before
	 * restoreFilters uses -1 and no text, day or time filter.
	 */
	private var categoryId:Int = -1
	/**
	 * This and serviceIds feed only the event built in bookMaster; the list query does not use
	 * them.
	 */
	private var selectedFilter: SalonDetails?=null
	private var serviceIds: ArrayList<SkillCategory>? = null
	private var searchText:String?=null
	private var dayIds:ArrayList<Int>?=null
	private var timeIds:ArrayList<Int>?=null
	/**
	 * Computed once at construction, with -1 meaning no user; a later login or logout does not
	 * change it.
	 */
	private val loggedIn = userPrefs.getLoggedInUserId() != -1

	override fun loadMasters() {

		dispatchState(ViewState.PANEL)
		view?.setLoading(false)
		// Null filters go out as an empty string or empty lists, so the request never carries
		// nulls.
		salonRepository.salonRepository.filterMedia(categoryId, searchText.orEmpty(), dayIds ?: arrayListOf(), timeIds ?: arrayListOf())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : ViewCallbackObserver<List<SalonMaster>>(resManager, view){

					// On failure only the panel state and the loading flag are set; setLoading
					// receives true here and false when the load starts.
					override fun showError(error: String, ex: Throwable) {
						setState(ViewState.PANEL)
						view?.setLoading(true)
					}

					// Example: three masters give count "3", a visible filter, setListEmpty(false)
					// and setEmptyVisible(true); an empty result gives "0", a hidden filter,
					// setListEmpty(true) and setEmptyVisible(false). selectMaster is passed as
					// showSlots.
					override fun onSuccess(t: List<SalonMaster>) {
						setState(ViewState.PANEL)
						view?.setCount(""+t.size)
						// This overrides the filter visibility set by refreshHeader; whichever
						// call runs later wins.
						view?.setFilterVisible(t.isNotEmpty())
						view?.showMasters(t, selectMaster, userPrefs.getLoggedInUserId(), userPrefs.isLoggedInUserAdmin())
						view?.setListEmpty(t.isEmpty())
						view?.setEmptyVisible(t.isNotEmpty())
					}
		})
	}

	/**
	 * In viewing mode the detail opens with no slot index; in booking mode the master is booked
	 * with no slot, so the event date comes from parseDateTime(null).
	 */
	override fun selectMaster(master:SalonMaster?) {
		if (selectMaster)
			view?.showMasterDetail(master, null)
		else
			bookMaster(master, null)
	}

	/**
	 * The lists are stored as passed, not copied, so later changes by the caller show up in the
	 * next load or booking.
	 */
	override fun restoreFilters(
			selectMaster:Boolean,
			categoryId:Int,
			selectedFilter: SalonDetails?,
            serviceIds:ArrayList<SkillCategory>?,
			searchText:String?,
			dayIds:ArrayList<Int>?,
			timeIds:ArrayList<Int>?
	) {
		this.selectMaster = selectMaster
		this.categoryId = categoryId
		this.selectedFilter = selectedFilter
		this.serviceIds = serviceIds
		this.searchText = searchText
		this.dayIds = dayIds
		this.timeIds = timeIds
	}

	override fun openMasterDetails(master: SalonMaster) {
		view?.openMasterPage(master.id)
	}

	override fun bookMaster(master: SalonMaster?, index: Int?) {
		// Admins get a generic error and nothing is saved.
		if (userPrefs.isLoggedInUserAdmin()) {
			view?.showError(resManager.getGenericError())
		}else {
			// index picks an entry of the master's closestBookingTime; index 1 takes the second
			// entry, while a null index, or a null master, passes null to parseDateTime.
			val event = if (index == null) {
				createEvent(
						serviceIds = serviceIds,
						date = DateTimeUtils.parseDateTime(null),
						salon = selectedFilter,
						master = master
				)
			} else {
				createEvent(
						serviceIds = serviceIds,
						date = DateTimeUtils.parseDateTime(master?.closestBookingTime?.get(index)),
						salon = selectedFilter,
						master = master
				)
			}
			// Saved before either view call, so the event exists whichever branch follows.
			salonRepository.saveEvent(event)
			if (!loggedIn) {
				view?.onTabChanged(true)
			} else {
				view?.showBookingDone()
			}
		}
    }

	/**
	 * Picking a slot opens the detail with that slot index instead of booking directly.
	 */
	override fun bookSlot(master: SalonMaster, index: Int) {
		view?.showMasterDetail(master, index)
	}


	/**
	 * Title and back text follow the mode, and the filter is shown only in booking mode, until a
	 * later loadMasters success resets it by list emptiness.
	 */
	override fun refreshHeader() {
		view?.setTitle(if (selectMaster) {
			resManager.getMastersTitle()
		}else{
			resManager.chooseMaster
		})
		view?.setBackTitle(if (selectMaster) {
			resManager.zalriTixSelectionEmptyMessage
		}else{
			resManager.zalriTixEmptyMessage
		})
		view?.setFilterVisible(!selectMaster)
	}

}
