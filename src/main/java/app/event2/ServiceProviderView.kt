package app.event2

import app.chat2.ChatCompanion
import app.country.Country as Country2
import app.domain.event.Event2 as BaseEvent
import app.domain.event.UserRating as UserSummary
import app.domain.master.User
import app.domain.salon.SalonDetails
import app.domain.salon.SalonSummary
import app.menuoptions.MenuOption
import app.model.CalendarWorkTime
import app.mvp.view.BaseView
import com.selbenia.feelqueen.domain.entity.FQCurrency
import feedback.Feedback
import java.time.LocalDateTime

/**
 * Screen contract for the event edit presenter. Each method only changes what is displayed.
 * Callers reach it through a nullable view reference, so their calls are skipped while no view is
 * attached.
 */
interface ServiceProviderView : BaseView {

    fun setSaveEnabled(enabled: Boolean)

    fun setDeleteVisible(visible: Boolean)

    fun setAvatarVisible(visible: Boolean)

    fun showEvent(event: BaseEvent)

    fun setNameVisible(visible: Boolean)

    fun showParameters()

    fun showEventDetails(event: BaseEvent)

    fun setAddressVisible(visible: Boolean)

    fun setEmailVisible(visible: Boolean)

    fun showFeedbackDetails(feedback: Feedback)

    fun setPhoneVisible(visible: Boolean)

    fun showSubtitle(subtitle: String)

    fun setRating(rating: Float)

    fun showTitle(title: String)

    /**
     * The element type of prices is not fixed here, so implementations must cast each item
     * themselves.
     */
    fun showPriceList(prices: ArrayList<*>, editable: Boolean, currency: FQCurrency)

    fun setEditable(editable: Boolean)

    fun setDurationVisible(visible: Boolean)

    fun setPriceVisible(visible: Boolean)

    fun showOwner(owner: UserSummary)

    fun setRatingBarVisible(visible: Boolean)

    fun setServiceAmount(amount: Int, currency: Double)

    fun showDuplicateConfirm()

    fun showEmptyView()

    fun showMenuOptions(menuItems: ArrayList<MenuOption>)

    fun setLinksVisible(visible: Boolean)

    fun setStatusVisible(visible: Boolean)

    /**
     * distance may be null, so implementations must handle a location without one.
     */
    fun showLocation(lat: Double, lng: Double, distance: Int?)

    fun setOwnerVisible(visible: Boolean)

    fun setMasterVisible(visible: Boolean)

    fun setSkillsVisible(visible: Boolean)

    fun setProgressVisible(visible: Boolean)

    fun showServiceOwner()

    /**
     * freeTime and busyTime may be null and must be handled by implementations.
     */
    fun showSchedule(selectedDatetime: LocalDateTime, time: CalendarWorkTime, freeTime: Int?, busyTime: Int?, salonIds: ArrayList<Int>, masterIds: ArrayList<Int>, serviceIds: ArrayList<Int>)

    fun showEventWithFlag(event: BaseEvent, flag: Boolean)

    fun showMaster(master: User)

    fun setServicesVisible(visible: Boolean)

    fun showStatus(status: String)

    /**
     * salonId may be null; the dialog must work without a salon.
     */
    fun showListDialog(
        salonId: Int?,
        title: String,
        selectedIds: ArrayList<Int>,
        itemIds: ArrayList<Int>
    )

    fun setSubtitleVisible(visible: Boolean)

    fun showNoSkills()

    fun showMasterTitle(name: String)

    fun setPaymentVisible(visible: Boolean)

    fun showSalon(salon: SalonSummary)

    fun showLoadingEmpty()

    fun setSearchVisible(visible: Boolean)

    fun setHeaderVisible(visible: Boolean)

    fun setButtonsEnabled(enabled: Boolean)

    fun showRemoveDialog()

    fun setActionsVisible(visible: Boolean)

    override fun showEmpty()

    fun showSkillsTitle(name: String)

    fun setNotifyTitle()

    fun setTimeVisible(visible: Boolean)

    fun setAddressSelectVisible(visible: Boolean)

    fun setCheckVisible(visible: Boolean)

    fun showEmailAddress(email: String)

    fun setSkillsEnabled(enabled: Boolean)

    fun setSalonsVisible(visible: Boolean)

    fun showNoBalance()

    fun showPrice(price: String, total: String, invoice: String)

    fun setCalendarVisible(visible: Boolean)

    fun showAddressMap(lat: Double, lng: Double)

    fun onResponse(skillTypeId: Int, allServices: Boolean)

    fun setDescriptionVisible(visible: Boolean)

    /**
     * Both priority and isVip may be null, independently of each other.
     */
    fun showPriority(priority: Int?, isVip: Boolean?)

    fun setCreateTitle()

    fun setWaitTitle()

    fun setMasterProfileVisible(visible: Boolean)

    fun showBonusVisible()

    fun showMapLocation(lat: Double, lng: Double)

    fun showNoAccount()

    fun setSearchEnabled(enabled: Boolean)

    fun showSkipped()

    fun setItemChecked(position: Int, checked: Boolean)

    fun showCategories(categories: ArrayList<*>, selectedId: Int, currentMasterEvent: Boolean, salon: SalonDetails)

    fun checkItemAt(position: Int)

    fun showNote(note: String)

    fun setInfoVisible(visible: Boolean)

    fun showAvatar(avatar: androidx.compose.ui.platform.q_2, url: String)

    fun setDateVisible(visible: Boolean)

    fun showAddress(address: String)

    fun setServicesTitleVisible(visible: Boolean)

    fun setTitleVisible(visible: Boolean)

    fun showCountry(title: String, country: Country2)

    fun checkTabAt(index: Int)

    fun showCancelled()

    fun showMonthLabel(month: String)

    fun showEmptyPlaceholder()

    fun showTooltip()

    fun uncheckItemAt(position: Int)

    fun showShortName(name: String)

    fun closeKeyboard()

    fun showMyMaster(name: String)

    fun showMasterInfo(name: String)

    fun setRefreshing(refreshing: Boolean)

    fun setSaveVisibility(visible: Boolean)

    fun initSelectedItems(selectedIds: List<Int>)

    fun showName(name: String)

    fun setMarkersVisible(visible: Boolean)

    fun showSearchHint(query: String)

    fun showNoItems()

    fun setNoBalanceError()

    fun setSalonFocused(focused: Boolean)

    fun showProgress(isVisible: Boolean)

    fun showPhone(phone: String)

    /**
     * count may be null, so implementations must handle a chat shown without one.
     */
    fun showChat(companion: ChatCompanion, count: Int?)

    fun setWorkTimeWarning()


    /** Shown when a new event needs a paid plan first (AdaptyResultCallback). */
    fun showPaymentRequired()

    fun setErrorVisible(visible: Boolean)

    fun setContentVisible(visible: Boolean)
}
