/*
 * Declares the screen contract that the event-edit presenter and its subscribers drive. Setters
 * change the visibility, text or enabled state of parts of the screen. show methods raise dialogs
 * and messages, and open methods navigate. Subscribers reach it through presenter.view, which may
 * be null, and each call is skipped while no view is attached.
 */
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
 * Extends BaseView and redeclares its showEmpty.
 */
interface ServiceProviderView : BaseView {

    /**
     * Called with true when fewer than two payment accounts load.
     */
    fun setAddCardVisible(enabled: Boolean)

    /**
     * Set to false when the balance check returns a nonzero count.
     */
    fun setDeleteImageVisible(visible: Boolean)

    fun setClientCardVisible(visible: Boolean)

    fun onEventSaved(event: BaseEvent)

    fun setSalonVisible(visible: Boolean)

    fun applyMainContentConstraints()

    fun onEventCancelled(event: BaseEvent)

    fun setAddressVisible(visible: Boolean)

    fun setCommentsVisible(visible: Boolean)

    fun showEvaluateDialog(feedback: Feedback?)

    fun setChatVisible(visible: Boolean)

    fun setDateText(text: String)

    fun setRating(rating: Float)

    fun setTitle(title: String)

    /**
     * items may be null and holds any element type; currency is required.
     */
    fun setSkills(items: ArrayList<*>?, isChange: Boolean, currency: FQCurrency)

    /**
     * True when the panel lookup finds a salon, false when it finds none.
     */
    fun setPriceEditable(editable: Boolean)

    fun setDurationVisible(visible: Boolean)

    fun setEditPriceVisible(visible: Boolean)

    fun setClientInfo(item: UserSummary)

    fun setReviewVisible(visible: Boolean)

    fun showCompleteEventDialog(fqCurrency: Int, currencyAmount: Double)

    fun showEventCreatedDialog()

    fun setAnyMasterPlaceholder()

    fun showOptions(options: ArrayList<MenuOption>?)

    fun setEvaluateVisible(visible: Boolean)

    fun setApproveVisible(visible: Boolean)

    fun showPaymentByBonus(paymentPrice: Double, paymentBonus: Double, currencyId: Int?)

    fun setSelectClientVisible(visible: Boolean)

    fun setMasterButtonLabel(visible: Boolean)

    fun setRecyclerVisible(visible: Boolean)

    /**
     * Turned on by every successful payment-account load.
     */
    fun setChoosePaymentTypeLabelVisible(visible: Boolean)

    fun setMasterLabelVisible()

    /**
     * Every argument except calendarWorkTime may be null.
     */
    fun showDateTimePicker(selectedDate: LocalDateTime?, calendarWorkTime: CalendarWorkTime, masterId: Int?, duration: Int?, busyDates: ArrayList<Int>?, validTimeSlots: ArrayList<Int>?, defaultValidTimeSlots: ArrayList<Int>?)

    fun onEventUpdated(event: BaseEvent, isSelfCall: Boolean)

    fun setMasterInfo(item: User)

    fun setSelectSkillsVisible(visible: Boolean)

    fun setEvaluateText(text: String)

    fun openZalriTix(salonId: Int?, skillName: String?, skillIds: ArrayList<Int>?, masterIds: ArrayList<Int>?)

    fun setReviewTextVisible(visible: Boolean)

    fun hideMap()

    fun setDeclineText(label: String?)

    fun setPaymentCardVisible(visible: Boolean)

    fun setSalonInfo(salon: SalonSummary)

    fun dismissDateTimePicker()

    fun setAddressFieldVisible(visible: Boolean)

    fun setDurationLabelVisible(visible: Boolean)

    fun setCreateEventEnabled(enabled: Boolean)

    fun showMasterInvalidError()

    fun setCreateEventVisible(visible: Boolean)

    override fun showEmpty()

    fun setPriceLabel(label: String)

    fun setClientLabelVisible()

    fun setSelectDateVisible(visible: Boolean)

    fun setAddressContainerVisible(visible: Boolean)

    /**
     * Shown by the panel, salon-selection and provider-details subscribers on failure, and by the
     * panel subscriber when no salon is found.
     */
    fun setErrorPanelVisible(visible: Boolean)

    fun setReferralBonus(bonus: String)

    /**
     * Enabled only when two or more payment accounts load.
     */
    fun setPaymentAccountEnabled(enabled: Boolean)

    fun setEditClientVisible(visible: Boolean)

    /**
     * Shown when the checked list has fewer than two entries.
     */
    fun showInsufficientFunds()

    /**
     * All three strings may be null.
     */
    fun showPrice(price: String?, coloredPrice: String?, currency: String?)

    fun setEditDateVisible(visible: Boolean)

    fun openMap(lat: Double, lng: Double)

    fun openPickerFor(location: Int, ownServices: Boolean)

    fun setDeclineSecondaryVisible(visible: Boolean)

    fun setPaymentIcon(iconRes: Int?, isBackground: Boolean?)

    fun setMasterCardVisible()

    fun setEditCommentsDisabled()

    fun setEditSkillsVisible(visible: Boolean)

    fun showFirstEventTutorial()

    /**
     * Called only when both coordinates parse as doubles.
     */
    fun showMapLocation(lat: Double, lng: Double)

    /**
     * Shown when no account is available and the user is authorized.
     */
    fun showAddCardDialog()

    fun setSelectDateEnabled(enabled: Boolean)

    fun openPaymentAccountSelection()

    fun postAction(action: Int, isDelayed: Boolean)

    fun openSkillsSelection(skills: ArrayList<*>, masterId: Int, isOwn: Boolean, salon: SalonDetails?)

    fun openExistingEvent(eventId: Int)

    fun setCommentText(text: String?)

    fun setCompleteVisible(visible: Boolean)

    fun showError(callback: androidx.compose.ui.platform.q_2?, message: String)

    fun setDateVisible(visible: Boolean)

    fun setAddressText(address: String?)

    fun setEditDurationVisible(visible: Boolean)

    fun setDeclineVisible(visible: Boolean)

    fun setCountry(city: String?, country: Country2)

    fun setPayment(paymentTypeId: Int)

    fun openHome()

    fun setDuration(duration: String?)

    fun openPaymentAccounts()

    fun requestGooglePay()

    fun showDurationDialog(minutes: Int)

    fun setApproveText(label: String?)

    fun disableWorkAtClientCheckbox()

    fun setCommissionText(commission: String)

    fun setPriceText(price: String?)

    fun setWorkAtClientChecked(refreshing: Boolean)

    fun setEditReviewVisible(visible: Boolean)

    fun cancelNotifications(notificationIds: List<Int>)

    fun setReviewText(text: String?)

    fun setDeleteDateVisible(visible: Boolean)

    fun setCreateEventText(label: String?)

    /**
     * Shown together with hiding the delete-image control, after a nonzero count.
     */
    fun showCancellationWarning()

    fun showAddCardInsufficient()

    fun showCancellationDialog(focused: Boolean)

    fun showProgress(isVisible: Boolean)

    fun setPaymentType(type: String?)

    fun openChatMessages(ticket: ChatCompanion?, categoryId: Int?)

    fun checkGooglePayReady()


    /** Shown when a new event needs a paid plan first (AdaptyResultCallback). */
    fun showPaymentRequired()

    fun openMainScreen()

    fun openAddCard()

    /** The screen reads its intent's extras again and hands them to the presenter. */
    fun restoreFromIntent()

    fun setContentVisible(visible: Boolean)
}
