/*
 * Declares what an event details screen's logic must offer: booking, payment, feedback, master and
 * skill editing, date and time slot choice, and lifecycle hooks. Listeners in this package reach
 * an implementation through the activity's eventDetailsView, for example to switch online mode or
 * to add a picked skill.
 */
package app.event2

import android.location.Geocoder
import app.base.BasePresenter
import app.domain.master.User
import app.domain.salon.SalonMaster
import app.mvp.view.BaseView
import app.payment.PaymentAccount
import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import feedback.FeedbackResponse
import java.time.LocalDateTime

/**
 * Extends BasePresenter over the view type T, so whatever implements this acts as the presenter
 * for that view.
 */
interface EventDetailsView<T : BaseView> : BasePresenter<T> {

    fun showOrderSummary()
    /** Receives whether Google Pay can be used on this device. */
    fun onGooglePayChecked(ready: Boolean)
    fun showDuration()
    fun onDateSelected(date: LocalDateTime)
    fun showLoading()
    fun submitFeedback(feedback: FeedbackResponse)
    fun onMasterSelected(master: User?)
    fun hideLoading()
    fun refreshButtons()
    fun saveState()
    fun onBook(comment: String, address: String)
    fun register()
    fun unregister()
    fun onBonusAmount(bonus: Double)
    fun onDurationErrorDialogAccepted()
    fun onComplete()
    fun openAddress()
    fun editSkills()
    fun restoreMode(mode: String, newEvent: Boolean)
    fun showPaymentForCurrent()
    fun openChat()
    fun openMasterChat()
    fun setOnlineMode(onlineMode: Boolean)
    fun onApplyFeedback(feedback: FeedbackResponse)
    fun clearEvent()
    fun onDurationChanged(duration: Int)
    fun showGeocoder(geocoder: Geocoder)
    /**
     * Takes an untyped, nullable list, so implementations must check element types and handle
     * null.
     */
    fun onCategoriesChanged(skills: ArrayList<*>?)
    fun onPaymentSelected(paymentCard: PaymentAccount)
    fun updateField(value: String, enabled: Boolean)
    fun changeDateTime()
    /**
     * The time slot may be null, while a duration is always given.
     */
    fun onTimeSlotSelected(timeSlot: SalonMaster?, duration: Int)
    fun onFeedbackResponse(res: Int)
    fun showMenuOption(option: FQMenuOption)
    fun openFeedback()
    fun openMasterProfile()
    fun cancel()
    fun onCancelEvent(reason: String, comment: String)
    /**
     * Unlike restoreMode, the mode here may be null, so implementations must handle a missing
     * mode.
     */
    fun restoreFromArgs(mode: String?, selectedMaster: User?, newEvent: Boolean, fromFavorites: Boolean)
    fun onPaymentResult(code: Int, resultCode: Int)
    fun pay()
    /**
     * Every argument, including enabled, is a nullable string, so implementations must parse each
     * one or fall back to a default.
     */
    fun onCalculatedPrice(enabled: String?, fromAmount: String?, toAmount: String?, price: String?)
    fun loadData()
    fun onBonusClick()
    fun subscribeToEvents()
    fun applyPromoCode(promoCode: String)
    fun editMaster()
    fun setPendingMaster(selectedMaster: User?)
    fun addSkill(skill: Skill)

    // What the screen's buttons and results call besides the members above.
    fun onEditReviewClicked()
    fun onClientClicked()
    fun onDeleteDateClicked()
    fun onDeleteClicked()
    fun onApprove()
    fun onDecline()
    fun onWorkAtClientChanged()
    fun restoreState()
    fun onDelayedAction(action: Int)
    fun onDeeplinkResult(eventId: String?, showFeedback: Boolean)
    fun retryRequest()
    fun onTimeSlotIndexSelected(index: Int)
}
