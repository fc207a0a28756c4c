/*
 * Shows one event of the booking flow and lets the user edit it, but holds almost no logic of its
 * own. The injected presenter decides what every view shows and calls the many set/show methods
 * here, which only change visibility, text or enabled state, or open a dialog or another screen.
 * Taps, dialog and sheet callbacks, and activity results all go back to the presenter.
 * setupComponent injects and attaches the presenter. onScreenCreated restores the mode and the
 * saved state or the intent, and onLayoutReady wires the views and requests the map, whose
 * readiness starts presenter.subscribeToEvents. Results leave through setResult with the event
 * under "event", and register and unregister run in onStart and onDestroy.
 */
package com.selbenia.feelqueen.ui.activities.event

import app.ui.getDimensionAttribute
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import androidx.compose.ui.platform.q_2
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity
import com.selbenia.feelqueen.ui.main.MainNavigation
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient

import de.hdodenhof.circleimageview.CircleImageView

import app.event2.AddressItemClickListener
import app.event2.EventDetailsView
import app.event2.EventOpenType
import app.event2.ServiceProviderView
import app.event2.SkillSelectedHandler

import app.dialogs.BaseAppDialog
import app.dialogs.CancelEventDialog
import app.dialogs.EventCreatedDialog
import app.dialogs.FirstEventTutorialDialog
import app.dialogs.PayByBonusSheet
import app.dialogs.PaymentDialogFragment
import app.dialogs.UpdateEventDurationFragment
import app.dialogs.WarningDialog

import app.payment.PaymentAccount
import app.ui.adapter.AddressAutocompleteAdapter
import app.ui.adapter.EventSkillAdapter
import analytics.Analytics
import app.base.BaseActivity
import app.base.BasePresenter
import app.model.CalendarWorkTime
import app.chat2.ChatCompanion
import app.country.Country as Country2
import ui.spacing.TopSpacingDecoration
import app.di.ActivityComponent
import app.feedback.evaluate.EvaluateEventFragment
import feedback.Feedback
import feedback.FeedbackResponse
import finances.FinancesContract
import app.insufficientfunds.InsufficientFundsFragment
import app.menuoptions.MenuOption
import app.menuoptions.MenuOptionsFragment
import app.domain.event.Event2
import app.domain.event.UserRating
import app.mvp.view.BaseView as MvpView
import navigation.ActivityFinder
import app.booking.ui.PaymentFormatter
import app.paymentaccount.PaymentAccountBottomSheet
import payment.accounts.PaymentAccountsFragment
import observer.subscribe
import app.domain.salon.SalonDetails
import app.domain.salon.SalonMaster
import app.domain.salon.SalonSummary
import watchers.SimpleTextWatcher
import timeslot.SelectDateTimeFragment
import app.ui.attachFocusHideKeyboard
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import app.ui.showKeyboard
import app.domain.master.User
import app.search2.ResultKind
import app.skills.model.Skill
import app.strings.DateConverter

import java.time.LocalDateTime
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject


import kotlinx.android.synthetic.main.activity_event_details.*

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.json.JSONException
import org.json.JSONObject

/**
 * Besides the presenter's view contract and the map callback, the activity is the listener for the
 * dialogs and bottom sheets it shows. Each of them answers through one of the interface methods
 * below, such as onReasonSelected, onBonusApplied or onOptionSelected, and that method forwards
 * the answer to the presenter.
 */
class EventDetailsActivity :
    BaseActivity(),
    ServiceProviderView,
    OnMapReadyCallback,
    UpdateEventDurationFragment.OnDurationChangedListener,
    SelectDateTimeFragment.TimeSelectionListener,
    CancelEventDialog.ReasonListener,
    PaymentDialogFragment.PaymentCallback,
    InsufficientFundsFragment.ApplyListener,
    FinancesContract,
    PaymentAccountsFragment.AccountSelectionListener,
    BaseAppDialog.BaseAppDialogListener,
    EventCreatedDialog.EventCreatedListener,
    WarningDialog.WarningListener,
    MenuOptionsFragment.OptionSelectionListener,
    PayByBonusSheet.BonusListener {

    /**
     * Injected in setupComponent, which then attaches this activity as the presenter's view.
     * Because it is lateinit, any listener or lifecycle method that touches it before injection
     * throws.
     */
    @Inject lateinit var presenter: EventDetailsView<ServiceProviderView>

    /** The presenter under the name the screen's listeners use. */
    val eventDetailsView: EventDetailsView<ServiceProviderView>
        get() = presenter

    /**
     * Created in onLayoutReady. Until then setCountry's safe calls drop the locality and country
     * the presenter sends.
     */
    var addressAdapter: AddressAutocompleteAdapter? = null
    /**
     * Stays null until onMapReady runs, so showMapLocation calls made before that leave the map
     * untouched.
     */
    var googleMap: GoogleMap? = null
    /**
     * Created in onLayoutReady, so setSkills before that is ignored by the safe call.
     */
    private var skillAdapter: EventSkillAdapter? = null
    /**
     * Holds the most recently shown picker so that dismissDateTimePicker can close it later.
     * Showing a new picker replaces the reference.
     */
    private var dateTimeFragment: SelectDateTimeFragment? = null
    /**
     * Built at the end of onScreenCreated. While it is null, requestGooglePay does nothing and
     * checkGooglePayReady reports false.
     */
    private var paymentClient: PaymentsClient? = null

    /**
     * Attached to editPrice at the end of onLayoutReady. It hands the four strings it gets from
     * SimpleTextWatcher straight to onCalculatedPrice.
     */
    private val priceWatcher = object : SimpleTextWatcher() {
        override fun onTextEdited(enabled: String?, fromAmount: String?, toAmount: String?, price: String?) {
            // The presenter rewrites the price text, so the watcher ignores the changes meanwhile.
            isEditing = true
            presenter.onCalculatedPrice(enabled, fromAmount, toAmount, price)
            isEditing = false
        }
    }

    /**
     * Shared by btnRetry and onRetryClicked. Both ask the presenter to load the screen data again.
     */
    private val retryAction: () -> Unit = { presenter.loadData() }
    private val editReviewClick: () -> Unit = { presenter.onEditReviewClicked() }
    private val masterDetailsClick: () -> Unit = { presenter.openMasterProfile() }
    private val clientDetailsClick: () -> Unit = { presenter.onClientClicked() }

    /**
     * Analytics is logged before the presenter call, so the event is counted even if editing
     * fails. The same order holds for the date, chat, book and master actions.
     */
    private val chooseServicesClick: () -> Unit = {
        Analytics.getInstance().logEvent("EVENT_ChooseServices_BUTTON_PRESSED")
        presenter.editSkills()
    }

    private val chooseDateClick: () -> Unit = {
        Analytics.getInstance().logEvent("EVENT_ChooseDate_BUTTON_PRESSED")
        presenter.changeDateTime()
    }

    private val deleteDateClick: () -> Unit = { presenter.onDeleteDateClicked() }
    private val deleteClick: () -> Unit = { presenter.onDeleteClicked() }
    private val referralBonusClick: () -> Unit = { presenter.onBonusClick() }
    private val addressClick: () -> Unit = { presenter.openAddress() }
    private val editDurationClick: () -> Unit = { presenter.showDuration() }

    /**
     * Opens FavoritesActivity in client-picking mode (is_masters false, select_client_mode true)
     * with request code 181. The returned "client" extra reaches presenter.onMasterSelected in
     * onActivityResult. Nothing opens when ActivityFinder.find gives null.
     */
    private val selectClientClick: () -> Unit = {
        if (ActivityFinder.find(this) != null) {
            val intent = Intent(this, FavoritesActivity::class.java)
            intent.putExtra("is_masters", false)
            intent.putExtra("select_client_mode", true)
            ActivityFinder.startActivity(intent, this, 181, null)
        }
    }

    private val chatClick: () -> Unit = {
        Analytics.getInstance().logEvent("EVENT_Chat_BUTTON_PRESSED")
        presenter.openChat()
    }

    private val adminChatClick: () -> Unit = { presenter.openMasterChat() }

    /**
     * A missing view or null text becomes an empty string through orEmpty, so onBook always gets
     * two non-null strings.
     */
    private val bookClick: () -> Unit = {
        Analytics.getInstance().logEvent("EVENT_Book_BUTTON_BOOK")
        val comment = editComments?.text?.toString().orEmpty()
        val address = autoCompleteAddress?.text?.toString().orEmpty()
        presenter.onBook(comment, address)
    }

    private val approveClick: () -> Unit = { presenter.onApprove() }
    private val declineClick: () -> Unit = { presenter.onDecline() }
    private val completeClick: () -> Unit = { presenter.onComplete() }
    private val evaluateClick: () -> Unit = { presenter.openFeedback() }
    private val paymentTypeClick: () -> Unit = { presenter.showPaymentForCurrent() }

    private val chooseMasterClick: () -> Unit = {
        Analytics.getInstance().logEvent("EVENT_ChooseBeautician_BUTTON_PRESSED")
        presenter.editMaster()
    }

    /** The retry, save (book) and cancel (decline) actions under the names DetailsRunnable and EventDetailsClickListener call. */
    fun onRetryClicked() = retryAction()
    fun onSaveClicked() = bookClick()
    fun onCancelClicked() = declineClick()

    override fun setAddCardVisible(visible: Boolean) {
        btnAddCard?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEvaluateVisible(visible: Boolean) {
        btnEvaluate?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setDeleteDateVisible(visible: Boolean) {
        ivDeleteDate?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Hides the progress and calls onNavigateBack before the base class shows the message.
     * showInfo does the same.
     */
    override fun showMessage(message: CharSequence) {
        hideProgress()
        onNavigateBack()
        super.showMessage(message)
    }

    /**
     * -1 is RESULT_OK, and the caller receives the saved event under "event". The main screen then
     * opens on the events schedule for this event id with a cleared task. This method does not
     * call finish itself.
     */
    override fun onEventSaved(event: Event2) {
        val result = Intent().also {
            it.putExtra("event", event)
        }
        setResult(-1, result)
        ActivityFinder.find(this)?.openMain(
            this,
            event.id.toString(),
            navigation = MainNavigation.EVENTS_SCHEDULE,
            clearTask = true
        )
    }

    override fun setCommentsVisible(visible: Boolean) {
        tvCommentsLabel?.visibility = if (visible) View.VISIBLE else View.GONE
        editComments?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when the container view is missing. It works on a copy of the current
     * constraints. The old top anchors of the master, client and duration labels are cleared
     * first, so that each new top connection replaces the old one instead of competing with it.
     * Then client goes below the salon block, master below the date, and duration below the master
     * barrier.
     */
    override fun applyMainContentConstraints() {
        val container = containerMainContent ?: return
        val constraints = ConstraintSet()
        constraints.clone(container)
        constraints.apply {
            clear(tvMasterLabel.id, ConstraintSet.TOP)
            clear(tvClientLabel.id, ConstraintSet.TOP)
            clear(tvDurationLabel.id, ConstraintSet.TOP)

            connect(tvClientLabel.id, ConstraintSet.TOP, containerSalon.id, ConstraintSet.BOTTOM, this@EventDetailsActivity.getDimensionAttribute(R.dimen.padding_big_24))
            connect(tvMasterLabel.id, ConstraintSet.TOP, tvDate.id, ConstraintSet.BOTTOM, this@EventDetailsActivity.getDimensionAttribute(R.dimen.padding_big_24))
            connect(tvDurationLabel.id, ConstraintSet.TOP, barrierMasterDetails.id, ConstraintSet.BOTTOM, this@EventDetailsActivity.getDimensionAttribute(R.dimen.padding_big_26))
        }
        // Nothing changes on screen until the edited set is applied back to the container.
        constraints.applyTo(container)
    }

    override fun onTimeSelected(date: LocalDateTime) {
        presenter.onDateSelected(date)
    }

    /**
     * Returns RESULT_OK with the cancelled event. closeScreen then finishes, first opening the
     * main screen when this activity is the task root.
     */
    override fun onEventCancelled(event: Event2) {
        val result = Intent().also {
            it.putExtra("event", event)
        }
        setResult(-1, result)
        closeScreen()
    }

    /**
     * When the price is editable, taps on the overlay stub and on the currency label both call
     * focusPrice. This makes the whole price row act as the field. When it is not editable, both
     * listeners are removed, so those taps do nothing.
     */
    override fun setPriceEditable(editable: Boolean) {
        editPrice?.isEnabled = editable
        if (editable) {
            viewStubClickPrice?.setOnClickListener { focusPrice() }
            tvPriceCurrency?.setOnClickListener { focusPrice() }
        } else {
            tvPriceCurrency?.setOnClickListener(null)
            viewStubClickPrice?.setOnClickListener(null)
        }
    }

    /**
     * The button is always made visible here. It reads "change" once a master is set and "choose
     * master" otherwise.
     */
    override fun setMasterButtonLabel(isWithMaster: Boolean) {
        btnEditMaster?.visibility = View.VISIBLE
        btnEditMaster?.text = getString(
            if (isWithMaster) R.string.generic_change_action else R.string.generic_choose_master_action
        )
    }

    /**
     * A null feedback gives event id 0. A feedback whose id is 0 is passed as null, so the dialog
     * treats it as new. For example, eventId 42 with id 0 becomes newInstance(42, null).
     */
    override fun showEvaluateDialog(feedback: Feedback?) {
        val fragment = EvaluateEventFragment.newInstance(feedback?.eventId ?: 0, feedback?.takeIf { it.id != 0 })
        fragment.show(supportFragmentManager, "evaluate_event")
    }

    override fun onFeedbackSubmitted(feedback: FeedbackResponse) {
        presenter.onApplyFeedback(feedback)
    }

    override fun setEditDurationVisible(visible: Boolean) {
        btnEditDuration?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAddressText(address: String?) {
        tvAddress?.text = address
    }

    override fun setRating(rating: Float) {
        ratingBarEvent?.rating = rating
    }

    override fun setPaymentType(type: String?) {
        tvPaymentType?.text = type
    }

    /**
     * The adapter's selected flag, currency and items are replaced together, and the list is then
     * fully rebound. items is treated as a List<Skill>.
     */
    override fun setSkills(items: ArrayList<*>?, isChange: Boolean, currency: FQCurrency) {
        skillAdapter?.apply {
            selected = isChange
            this.currency = currency
            this.items = items as List<Skill>?
            notifyDataSetChanged()
        }
    }

    override fun showAuthorizationError() {
        showInfo(getString(R.string.error_authorization_failed))
    }

    override fun setContentVisible(visible: Boolean) {
        containerMainContent?.visibility = if (visible) View.VISIBLE else View.GONE
        footer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSelectSkillsVisible(visible: Boolean) {
        btnSelectSkills?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDismissed() {}

    override fun openHome() {
        ActivityFinder.find(this)?.openMain(this, clearTask = true)
    }

    override fun setEditClientVisible(visible: Boolean) {
        btnEditClient?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setClientInfo(item: UserRating) {
        loadAvatar(imageProfileClient, item.avatar)
        tvClientName?.text = item.fullName
        bindRatingViews(tvRateClient, ratingBarClient, tvReviewsClient, tvReviewsEmptyClient, item.feedbackCount, item.rating)
    }

    /**
     * The tag lookup keeps a second cancellation dialog from stacking on an open one. The chosen
     * reason returns through onReasonSelected.
     */
    override fun showCancellationDialog(forMaster: Boolean) {
        if (supportFragmentManager.findFragmentByTag("event_cancellation") == null) {
            CancelEventDialog().also { dialog ->
                dialog.arguments = Bundle().also { it.putBoolean("is_master", forMaster) }
                dialog.show(supportFragmentManager, "event_cancellation")
            }
        }
    }

    /**
     * The amount and currency id travel as fragment arguments under "amount" and "currency_id".
     */
    override fun showCompleteEventDialog(fqCurrency: Int, currencyAmount: Double) {
        PaymentDialogFragment().also { fragment ->
            fragment.arguments = Bundle().also {
                it.putDouble("amount", currencyAmount)
                it.putInt("currency_id", fqCurrency)
            }
            fragment.show(supportFragmentManager, "complete_event")
        }
    }

    override fun openPaymentAccounts() {
        ActivityFinder.find(this)?.openClientPayments(this)
    }

    override fun hideMap() {
        containerMap?.visibility = View.GONE
    }

    /**
     * Gestures are switched off, so the map works as a fixed preview. Opening it elsewhere goes
     * through openMap. The event subscription starts only after googleMap is set, so locations the
     * presenter pushes afterwards can be drawn.
     */
    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        DateConverter.initializeMap(this, map)
        map.uiSettings?.setAllGesturesEnabled(false)
        presenter.subscribeToEvents()
    }

    override fun dismissDateTimePicker() {
        dateTimeFragment?.dismissSafely()
    }

    /**
     * The list travels as a serializable argument. A tapped option comes back through
     * onOptionSelected as its menuOption value.
     */
    override fun showOptions(options: ArrayList<MenuOption>?) {
        MenuOptionsFragment().also { sheet ->
            sheet.arguments = Bundle().also { it.putSerializable("option_list", options) }
            sheet.isCancelable = true
            sheet.show(supportFragmentManager, "options_bottom_sheet")
        }
    }

    override fun setDeclineSecondaryVisible(visible: Boolean) {
        btnDeclineEventSecondary?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onOptionSelected(option: MenuOption) {
        presenter.showMenuOption(option.menuOption)
    }

    override fun setAddressVisible(visible: Boolean) {
        tvAddress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null currency id is sent to the sheet as 0. The amount the user applies returns through
     * onBonusApplied.
     */
    override fun showPaymentByBonus(paymentPrice: Double, paymentBonus: Double, currencyId: Int?) {
        val resolvedCurrency = currencyId ?: 0
        PayByBonusSheet().also { sheet ->
            sheet.arguments = Bundle().also {
                it.putDouble("payment_price", paymentPrice)
                it.putDouble("payment_bonus", paymentBonus)
                it.putInt("currencyId", resolvedCurrency)
            }
            sheet.show(supportFragmentManager, "pay_by_bonus")
        }
    }

    override fun setDurationLabelVisible(visible: Boolean) {
        tvDurationLabel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onLayoutReady() {
        Analytics.getInstance().logEvent("EVENT_Screen_PAGE_START")
        btnClose?.setOnClickListener { finish() }
        // The geocoder's locale is built from the abbreviation of Country2.RUSSIA and handed to
        // the presenter.
        presenter.showGeocoder(Geocoder(this, Locale(Country2.RUSSIA.abbreviation)))
        // setOnClickListeners binds one action to every view listed. For example, chooseDateClick
        // serves both btnSelectDate and btnEditDate, so both log the same analytics event.
        setOnClickListeners(editDurationClick, btnEditDuration)
        setOnClickListeners(masterDetailsClick, imageProfileMaster, containerMasterDetails)
        setOnClickListeners(clientDetailsClick, imageProfileClient, containerClientDetails)
        setOnClickListeners(chooseServicesClick, btnSelectSkills, btnEditSkills)
        setOnClickListeners(chooseDateClick, btnSelectDate, btnEditDate)
        setOnClickListeners(deleteDateClick, ivDeleteDate)
        setOnClickListeners(selectClientClick, btnSelectClient, btnEditClient)
        setOnClickListeners(chooseMasterClick, btnSelectMaster, btnEditMaster)
        setOnClickListeners(chatClick, btnChatWithMaster, btnChatWithClient)
        setOnClickListeners(adminChatClick, btnChatWithAdmin)
        setOnClickListeners(retryAction, btnRetry)
        setOnClickListeners(approveClick, btnApprove)
        setOnClickListeners(declineClick, btnDecline, btnDeclineEventSecondary)
        setOnClickListeners(evaluateClick, btnEvaluate)
        setOnClickListeners(bookClick, btnCreateEvent)
        setOnClickListeners(completeClick, btnComplete)
        setOnClickListeners(paymentTypeClick, cardViewPaymentType, btnAddCard)
        setOnClickListeners(editReviewClick, btnEditReview)
        setOnClickListeners(deleteClick, imageDelete)
        setOnClickListeners(referralBonusClick, referralBonus)
        setOnClickListeners(addressClick, tvAddress)

        // Fires on every change in either direction and passes no state. The presenter gets only
        // the fact that the checkbox changed.
        checkboxWorkAtClient?.setOnCheckedChangeListener { _, _ ->
            presenter.onWorkAtClientChanged()
        }

        // The map request runs 100 ms later. If the R.id.map fragment is absent or not a
        // SupportMapFragment, getMapAsync is never called and onMapReady never runs.
        Handler().postDelayed({
            (supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync(this)
        }, 100)

        // Address suggestions start only after three characters are typed. A picked suggestion is
        // handled by AddressItemClickListener.
        autoCompleteAddress.threshold = 3
        addressAdapter = AddressAutocompleteAdapter(this)
        autoCompleteAddress.setAdapter(addressAdapter)
        autoCompleteAddress?.onItemClickListener = AddressItemClickListener(this)
        // Hides the keyboard for the comment, address and price fields according to their focus
        // changes.
        attachFocusHideKeyboard(editComments, autoCompleteAddress, editPrice)

        recyclerSkills?.layoutManager = LinearLayoutManager(this)
        recyclerSkills?.setHasFixedSize(true)
        recyclerSkills?.addItemDecoration(TopSpacingDecoration(this.getDimensionAttribute(R.dimen.padding_medium_16), 4))

        skillAdapter = EventSkillAdapter(this)
        recyclerSkills?.adapter = skillAdapter
        // throttleFirst passes only the first delete request in each 300 ms window to
        // SkillSelectedHandler. For example, taps at 0, 120 and 350 ms yield two requests, at 0
        // and 350.
        skillAdapter?.deleteRequests?.let {
            it.throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(SkillSelectedHandler(this))
        }

        // The watcher is added last, after the rest of the setup.
        editPrice?.addTextChangedListener(priceWatcher)
    }

    override fun setApproveVisible(visible: Boolean) {
        btnApprove?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSelectClientVisible(visible: Boolean) {
        btnSelectClient?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setChoosePaymentTypeLabelVisible(visible: Boolean) {
        tvChoosePaymentTypeLabel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null account is ignored, so the presenter only ever receives a real selection.
     */
    override fun onAccountSelected(account: PaymentAccount?) {
        account?.let { presenter.onPaymentSelected(it) }
    }

    /**
     * When the request JSON cannot be built, an error is logged and no sheet opens. The user's
     * answer arrives in onActivityResult under GOOGLE_PAY_RESULT_CODE.
     */
    override fun requestGooglePay() {
        val paymentDataRequestJson = PaymentFormatter.createPaymentDataRequest()
        if (paymentDataRequestJson == null) {
            Log.e("RequestPayment", "Can't fetch payment data request")
            return
        }
        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
        paymentClient?.let {
            AutoResolveHelper.resolveTask(
                it.loadPaymentData(request),
                this,
                GOOGLE_PAY_RESULT_CODE
            )
        }
    }

    override fun showDateTimePicker(
        selectedDate: LocalDateTime?,
        calendarWorkTime: CalendarWorkTime,
        masterId: Int?,
        duration: Int?,
        busyDates: ArrayList<Int>?,
        validTimeSlots: ArrayList<Int>?,
        defaultValidTimeSlots: ArrayList<Int>?
    ) {
        // The picker is created with its two boolean flags fixed at true and false. The chosen
        // time returns through onTimeSelected.
        SelectDateTimeFragment.SelectDateTimeFragmentFactory.newInstance(
            selectedDate,
            true,
            calendarWorkTime,
            false,
            masterId,
            duration,
            busyDates,
            validTimeSlots,
            defaultValidTimeSlots
        ).also { fragment ->
            dateTimeFragment = fragment
            fragment.show(supportFragmentManager, "select_date_time_bottom_sheet")
        }
    }

    /**
     * The result code tells the caller who made the change: -1 (RESULT_OK) when isSelfCall is
     * true, otherwise EVENT_UPDATED_CODE (1001). Either way the event goes under "event" and the
     * screen closes.
     */
    override fun onEventUpdated(event: Event2, isSelfCall: Boolean) {
        val result = Intent().also {
            it.putExtra("event", event)
        }
        setResult(if (isSelfCall) -1 else EVENT_UPDATED_CODE, result)
        closeScreen()
    }

    override fun setMasterInfo(item: User) {
        loadAvatar(imageProfileMaster, item.avatar)
        tvMasterName?.text = item.fullName
        bindRatingViews(tvRateMaster, ratingBarMaster, tvReviewsMaster, tvReviewsEmptyMaster, item.feedbackCount, item.rating)
    }

    override fun setReviewVisible(visible: Boolean) {
        tvReviewLabel?.visibility = if (visible) View.VISIBLE else View.GONE
        tvReview?.visibility = if (visible) View.VISIBLE else View.GONE
        ratingBarEvent?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The label reads the d_pay_by_bonus string, a space, and then the bonus text.
     */
    override fun setReferralBonus(bonus: String) {
        referralBonus.visibility = View.VISIBLE
        tvReferralBonus.text = getString(R.string.d_pay_by_bonus) + " " + bonus
    }

    override fun getLayoutId() = R.layout.activity_event_details

    /**
     * Started with request code 182. The returned master and free_time_number are handled in
     * onActivityResult.
     */
    override fun openZalriTix(salonId: Int?, skillName: String?, skillIds: ArrayList<Int>?, masterIds: ArrayList<Int>?) {
        ActivityFinder.find(this)?.openZalriTix(this, true, salonId, null, null, skillName, skillIds, masterIds, 182)
    }

    override fun setEditSkillsVisible(visible: Boolean) {
        btnEditSkills?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun providePresenter(): BasePresenter<out MvpView> = presenter

    override fun openPaymentAccountSelection() {
        PaymentAccountBottomSheet().also { sheet ->
            sheet.arguments = Bundle().also { it.putBoolean("is_event_change_card", true) }
            sheet.show(supportFragmentManager, "payment_account_selection")
        }
    }

    override fun setReviewText(text: String?) {
        tvReview?.text = text
    }

    override fun setCompleteVisible(visible: Boolean) {
        btnComplete?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A missing "event_view_type" falls back to "NEW_EVENT_BY_MASTER", and a missing calendar flag
     * to false. The mode is restored before any data is restored.
     */
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        val mode = intent?.getStringExtra("event_view_type") ?: "NEW_EVENT_BY_MASTER"
        val isCalendar = intent?.getBooleanExtra("is_from_calendar", false) ?: false
        presenter.restoreMode(mode, isCalendar)

        // On a first start, the intent is read 300 ms later. After recreation, the presenter's
        // saved state is used instead, and the intent is not read again.
        if (savedInstanceState == null) {
            Handler().postDelayed({ restoreFromIntent() }, 300)
        } else {
            presenter.restoreState()
        }
        paymentClient = PaymentFormatter.createPaymentsClient(this)
    }

    override fun onApplyClicked() {
        ActivityFinder.find(this)?.openClientPayments(this)
    }

    override fun onDurationChanged(duration: Int) {
        presenter.onDurationChanged(duration)
    }

    override fun setSalonInfo(salon: SalonSummary) {
        loadAvatar(imageProfileSalon, salon.avatar)
        tvSalonName?.text = salon.title
        bindRatingViews(tvRateSalon, ratingBarSalon, tvReviewsSalon, tvReviewsEmptySalon, salon.feedbackCount, salon.rating)
    }

    override fun showEventCreatedDialog() {
        EventCreatedDialog().show(supportFragmentManager, "on_event_created_dialog")
    }

    override fun setPaymentAccountEnabled(enabled: Boolean) {
        imageArrowPaymentAccount?.visibility = if (enabled) View.VISIBLE else View.GONE
        cardViewPaymentType?.isEnabled = enabled
    }

    override fun setDeleteImageVisible(visible: Boolean) {
        imageDelete?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setWorkAtClientChecked(checked: Boolean) {
        checkboxWorkAtClient?.isChecked = checked
    }

    override fun disableWorkAtClientCheckbox() {
        checkboxWorkAtClient?.isClickable = false
    }

    override fun setDurationVisible(visible: Boolean) {
        tvDuration?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setClientLabelVisible() {
        tvClientLabel?.visibility = View.VISIBLE
    }

    /**
     * Marks the result as RESULT_OK with no data intent, after handing the response to the
     * presenter.
     */
    override fun onFeedbackResponse(response: FeedbackResponse) {
        presenter.submitFeedback(response)
        setResult(-1)
    }

    override fun setDeclineText(label: String?) {
        btnDecline?.text = label
        btnDeclineEventSecondary?.text = label
    }

    override fun openMainScreen() {
        ActivityFinder.find(this)?.openMain(this, clearTask = true)
    }

    override fun setSalonVisible(visible: Boolean) {
        containerSalon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAddressFieldVisible(visible: Boolean) {
        autoCompleteAddress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setErrorPanelVisible(visible: Boolean) {
        errorPanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPriceLabel(label: String) {
        tvPriceLabel?.text = label
    }

    override fun setPaymentCardVisible(visible: Boolean) {
        cardViewPaymentType?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setCreateEventEnabled(enabled: Boolean) {
        btnCreateEvent?.isEnabled = enabled
    }

    override fun showAddCardDialog() {
        BaseAppDialog.BaseAppDialogFactory.create(R.string.add_card, R.string.generic_cancel_action)
            .show(supportFragmentManager, "base_app_dialog")
    }

    // The add-card dialog's buttons: "add card" opens the card form, cancel only closes it.
    override fun onYesClicked() {
        openAddCard()
    }

    override fun onNoClicked() {}

    /**
     * With no coloredPrice, only the plain price and currency are shown. Otherwise the field holds
     * coloredPrice, and the old price appears struck through with the currency appended and no
     * space. For example, price "10" with currency "$" gives <s>10$</s>.
     */
    override fun showPrice(price: String?, coloredPrice: String?, currency: String?) {
        if (coloredPrice == null) {
            priceWithBonus.visibility = View.GONE
            editPrice?.setText(price)
            tvPriceCurrency?.text = currency
        } else {
            priceWithBonus.visibility = View.VISIBLE
            editPrice?.setText(coloredPrice)
            tvPriceCurrency?.text = currency
            priceWithBonus?.text = Html.fromHtml("<s>$price$currency</s>")
        }
    }

    override fun setSelectDateVisible(visible: Boolean) {
        btnSelectDate?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The geo URI centres nothing and queries the point. For example, 1.5 and 2.5 give
     * "geo:0,0?q=1.5,2.5", which any installed map viewer can open.
     */
    override fun openMap(lat: Double, lng: Double) {
        val mapUri = Uri.parse("geo:0,0?q=$lat,$lng")
        val mapIntent = Intent(Intent.ACTION_VIEW, mapUri).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(mapIntent)
    }

    /**
     * Injection must come before attachView, because presenter is lateinit and unset until inject
     * runs.
     */
    override fun setupComponent() {
        (activityComponent as ActivityComponent).inject(this)
        presenter.attachView(this)
    }

    override fun openPickerFor(location: Int, ownServices: Boolean) {
        ActivityFinder.find(this)?.openPicker(this, location, ownServices)
    }

    override fun setEditPriceVisible(visible: Boolean) {
        editPrice?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null icon sets resource 0. A background flag of false makes the background transparent,
     * true applies the rounded outline, and null leaves the current background as it is.
     */
    override fun setPaymentIcon(iconRes: Int?, isBackground: Boolean?) {
        imagePaymentType?.clipToOutline = true
        imagePaymentType?.setImageResource(iconRes ?: 0)
        if (isBackground == false) {
            imagePaymentType.setBackgroundColor(resources.getColor(R.color.transparent))
        } else if (isBackground == true) {
            imagePaymentType.background = getDrawable(R.drawable.round_outline_3)
        }
    }

    override fun setAnyMasterPlaceholder() {
        // The placeholder drawable is looked up first through AppCompatResources, and through
        // ContextCompat when that throws NotFoundException. loadAvatar resolves its placeholder
        // the same way.
        val placeholder = try {
            AppCompatResources.getDrawable(this, R.drawable.ic_master_profile)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(this, R.drawable.ic_master_profile)
        }
        imageProfileMaster.setImageDrawable(placeholder)
        // In "any master" mode, the rating, stars and review count are hidden. Only the
        // empty-reviews label stays visible, showing the availability text in black.
        tvMasterName?.text = resources.getString(R.string.salon_masters_any_free)
        tvRateMaster?.visibility = View.GONE
        ratingBarMaster?.visibility = View.GONE
        tvReviewsMaster?.visibility = View.GONE
        tvReviewsEmptyMaster?.visibility = View.VISIBLE
        tvReviewsEmptyMaster.text = resources.getString(R.string.salon_masters_available)
        tvReviewsEmptyMaster.setTextColor(resources.getColor(R.color.black))
    }

    override fun setMasterLabelVisible() {
        tvMasterLabel?.visibility = View.VISIBLE
    }

    /**
     * Acts only while the payment account sheet is open. The card data goes to the
     * PaymentAccountsFragment inside it, and otherwise the update is dropped.
     */
    override fun onPaymentsUpdate(cardNumber: String?, cardHolder: String?) {
        val sheet = supportFragmentManager.findFragmentByTag("payment_account_selection") as? PaymentAccountBottomSheet
        if (sheet != null) {
            val accountsFragment = sheet.childFragmentManager.findFragmentById(R.id.container) as? PaymentAccountsFragment
            accountsFragment?.presenter?.onPaymentError(cardNumber, cardHolder)
        }
    }

    override fun setCreateEventVisible(visible: Boolean) {
        btnCreateEvent?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openAddCard() {
        ActivityFinder.find(this)?.openAddPaymentAccount(this)
    }

    override fun showMapLocation(lat: Double, lng: Double) {
        val position = LatLng(lat, lng)
        // Clearing first keeps exactly one marker on the map, the latest location.
        googleMap?.clear()
        googleMap?.let { map ->
            val markerOptions = MarkerOptions()
            markerOptions.position(position)
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_marker_orange_30, null)
            var icon: BitmapDescriptor? = null
            if (drawable != null) {
                // The marker drawable is drawn at its intrinsic size into an ARGB_8888 bitmap.
                // This gives BitmapDescriptorFactory a bitmap to build the icon from. When the
                // drawable is null, the icon stays null.
                val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                icon = BitmapDescriptorFactory.fromBitmap(bitmap)
            }
            markerOptions.icon(icon)
            map.addMarker(markerOptions)
        }
        // The camera moves straight to the point at zoom 15 with no animation. With no map, the
        // call is skipped.
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
    }

    /**
     * Resolves the blank-profile placeholder with the same two-step lookup as
     * setAnyMasterPlaceholder, then hands the view, url and placeholder to f0_2.B0.
     */
    fun loadAvatar(view: CircleImageView?, url: String?) {
        val placeholder = try {
            AppCompatResources.getDrawable(this, R.drawable.ic_blank_profile_46)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(this, R.drawable.ic_blank_profile_46)
        }
        f0_2.B0(view, url, placeholder)
    }

    /**
     * The presenter receives exactly one answer. It gets false when the request JSON cannot be
     * built or paymentClient is null, otherwise the task's success and its readiness result once
     * the readiness task completes.
     */
    override fun checkGooglePayReady() {
        val requestJson = PaymentFormatter.createPaymentMethodsRequest()
        if (requestJson == null) {
            presenter.onGooglePayChecked(false)
            return
        }

        val request = IsReadyToPayRequest.fromJson(requestJson.toString())
        val readyToPayTask = paymentClient?.isReadyToPay(request)
        readyToPayTask?.addOnCompleteListener { task -> presenter.onGooglePayChecked(task.isSuccessful && task.result == true) }
        if (readyToPayTask == null) {
            presenter.onGooglePayChecked(false)
        }
    }

    override fun setReviewTextVisible(visible: Boolean) {
        tvReview?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showMasterInvalidError() {
        val message = getString(R.string.error_master_is_not_valid)
        val okButton = getString(R.string.generic_ok_action)
        showSimpleDialog(message, okButton) { closeScreen() }
    }

    /**
     * The action id comes back to the presenter after 500 ms or 0 ms. Even with 0 ms it runs only
     * after the current main-thread work finishes, never inline.
     */
    override fun postAction(action: Int, isDelayed: Boolean) {
        Handler().postDelayed({ presenter.onDelayedAction(action) }, if (isDelayed) 500L else 0L)
    }

    override fun openSkillsSelection(skills: ArrayList<*>, masterId: Int, isOwn: Boolean, salon: SalonDetails?) {
        ActivityFinder.find(this)?.openServicesSelection(
            this, ResultKind.USER, skills, isOwn, null, salon, true, false, masterId, -1, 170
        )
    }

    /**
     * When this activity is the only one in its task, the main screen is opened before finishing,
     * so closing it leaves the app on the main screen.
     */
    private fun closeScreen() {
        Analytics.getInstance().logEvent("EVENT_Back_BUTTON_PRESSED")
        if (isTaskRoot) {
            ActivityFinder.find(this)?.openMain(this, clearTask = true)
        }
        finish()
    }

    /**
     * Opens the given event as an existing event in a new task. This screen stays open.
     */
    override fun openExistingEvent(eventId: Int) {
        ActivityFinder.find(this)?.openEventDetails(this, EventOpenType.EXISTING_EVENT, eventId.toString(), newTask = true)
    }

    override fun setDuration(duration: String?) {
        tvDuration?.text = duration
    }

    /**
     * The keyboard and caret move only if the field actually takes focus. The caret goes to the
     * end of the text, or to 0 when the text is empty.
     */
    fun focusPrice() {
        if (editPrice?.requestFocus() == true) {
            showKeyboard(this, editPrice)
            editPrice?.setSelection(editPrice?.text?.length ?: 0)
        }
    }

    override fun setDateVisible(visible: Boolean) {
        tvDate?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The callback is passed unchanged to the dialog together with the OK label.
     */
    override fun showError(callback: q_2?, message: String) {
        val okButton = getString(R.string.generic_ok_action)
        showSimpleDialog(message, okButton, callback)
    }

    override fun setRecyclerVisible(visible: Boolean) {
        recyclerSkills?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setCommentText(text: String?) {
        editComments?.setText(text)
    }

    override fun setChatVisible(visible: Boolean) {
        btnChatWithMaster?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEditDateVisible(visible: Boolean) {
        btnEditDate?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The adapter's locality and country are set from the presenter's values. Before onLayoutReady
     * creates the adapter, both are dropped.
     */
    override fun setCountry(city: String?, country: Country2) {
        addressAdapter?.locality = city
        addressAdapter?.country = country
    }

    /**
     * Request codes 170, 181 and 182 match the screens started by openSkillsSelection,
     * selectClientClick and openZalriTix. Each branch acts only on RESULT_OK (-1), and other
     * result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            170 -> {
                if (resultCode == -1) {
                    presenter.onCategoriesChanged(data?.getSerializableExtra("categories") as ArrayList<*>?)
                }
            }
            // Both extras fall back to -1 when missing, so the presenter can tell a missing id
            // from a real one.
            701 -> {
                if (resultCode == -1) {
                    presenter.onPaymentResult(
                        data?.getIntExtra("event_id", -1) ?: -1,
                        data?.getIntExtra("payment_account_id", -1) ?: -1
                    )
                }
            }
            GOOGLE_PAY_RESULT_CODE -> when (resultCode) {
                -1 -> data?.let { intent ->
                    PaymentData.getFromIntent(intent)?.toJson()?.let { rawData ->
                        try {
                            // The token is read from paymentMethodData.tokenizationData.token in
                            // the returned JSON. If any level is missing, a JSONException is
                            // logged and the presenter is not called.
                            val token = JSONObject(rawData)
                                .getJSONObject("paymentMethodData")
                                .getJSONObject("tokenizationData")
                                .getString("token")
                            presenter.applyPromoCode(token)
                        } catch (ex: JSONException) {
                            Log.e("handlePaymentSuccess", "Error: $ex")
                        }
                    }
                }
                // A resolution error only reads the status from the intent. Canceled and other
                // result codes fall through with no action.
                AutoResolveHelper.RESULT_ERROR -> {
                    AutoResolveHelper.getStatusFromIntent(data)
                }
            }
            181 -> {
                if (resultCode == -1) {
                    presenter.onMasterSelected(data?.getSerializableExtra("client") as User?)
                }
            }
            182 -> {
                if (resultCode == -1) {
                    // The returned master is stored as pending first. A time slot is applied only
                    // when free_time_number exists and is not -1. For example, 3 calls
                    // onTimeSlotSelected with 3, while a missing extra stops at the pending
                    // master.
                    presenter.setPendingMaster(data?.getSerializableExtra("master") as User?)
                    val freeTimeNum = data?.getIntExtra("free_time_number", -1)
                    if (freeTimeNum != null && freeTimeNum != -1) {
                        presenter.onTimeSlotSelected(
                            data?.getSerializableExtra("master") as SalonMaster?,
                            freeTimeNum
                        )
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The presenter is unregistered before the activity tears down. It registers again only in
     * onStart of a new instance.
     */
    override fun onDestroy() {
        presenter.unregister()
        super.onDestroy()
    }

    /**
     * The presenter gets the event id and feedback flag from the new intent, with the flag false
     * when it is absent. A null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            presenter.onDeeplinkResult(
                intent.getStringExtra("event_id"),
                intent.getBooleanExtra("show_add_feedback_dialog", false)
            )
        }
    }

    /**
     * The base state is saved first, then the presenter saves its own. onScreenCreated reads it
     * back through restoreState after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState()
    }

    /**
     * Registration runs after the base start, every time the activity becomes visible.
     */
    override fun onStart() {
        super.onStart()
        presenter.register()
    }

    override fun setPayment(paymentTypeId: Int) {
        ActivityFinder.find(this)?.openClientProfile(this, paymentTypeId)
    }

    /**
     * Wrapped in runOnUiThread, so the presenter may call it from any thread.
     */
    override fun showToast(message: String?) {
        runOnUiThread { super.showToast(message) }
    }

    override fun showFirstEventTutorial() {
        FirstEventTutorialDialog().show(supportFragmentManager, "first_event_tutorial_dialog")
    }

    override fun setApproveText(label: String?) {
        btnApprove?.text = label
    }

    override fun setEditCommentsDisabled() {
        editComments?.isEnabled = false
    }

    override fun setMasterCardVisible() {
        cardViewMaster?.visibility = View.VISIBLE
    }

    override fun showDurationDialog(minutes: Int) {
        UpdateEventDurationFragment().also { sheet ->
            sheet.arguments = Bundle().also { it.putInt("duration", minutes) }
            sheet.show(supportFragmentManager, "update_event_duration")
        }
    }

    override fun setDateText(text: String) {
        tvDate?.text = text
    }

    override fun showCancellationWarning() {
        WarningDialog().show(
            supportFragmentManager,
            "event_cancellation_warning_dialog"
        )
    }

    override fun setEvaluateText(text: String) {
        btnEvaluate?.text = text
    }

    override fun setCommissionText(commission: String) {
        tvСommission?.visibility = View.VISIBLE
        tvСommission?.text = commission
    }

    override fun setClientCardVisible(visible: Boolean) {
        cardViewClient?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onBonusApplied(bonus: Double) {
        presenter.onBonusAmount(bonus)
    }

    override fun setAddressContainerVisible(visible: Boolean) {
        containerAddress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each id is cancelled with a null tag, so only notifications posted without a tag match.
     */
    override fun cancelNotifications(notificationIds: List<Int>) {
        val notificationManager = NotificationManagerCompat.from(this)
        notificationIds.forEach { id ->
            notificationManager.cancel(null, id)
        }
    }

    override fun setTitle(title: String) {
        tvTitle?.text = title
    }

    override fun setEditReviewVisible(visible: Boolean) {
        btnEditReview?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showInfo(message: CharSequence) {
        hideProgress()
        onNavigateBack()
        super.showInfo(message)
    }

    override fun onReasonSelected(id: String, reason: String) {
        presenter.onCancelEvent(id, reason)
    }

    override fun onConfirmed() {
        presenter.retryRequest()
    }

    override fun setPriceText(price: String?) {
        editPrice?.setText(price)
        editPrice?.setSelection(editPrice?.text?.length ?: 0)
    }

    override fun showInsufficientFunds() {
        InsufficientFundsFragment().show(supportFragmentManager, "insufficient_founds")
    }

    override fun showAddCardInsufficient() {
        InsufficientFundsFragment().show(supportFragmentManager, "insufficient_founds")
    }

    override fun setDeclineVisible(visible: Boolean) {
        btnDecline?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSelectDateEnabled(enabled: Boolean) {
        btnSelectDate?.isEnabled = enabled
    }

    override fun onPaymentMethodSelected(index: Int) {
        presenter.onTimeSlotIndexSelected(index)
    }

    override fun setCreateEventText(label: String?) {
        btnCreateEvent?.text = label
    }

    override fun openChatMessages(ticket: ChatCompanion?, categoryId: Int?) {
        ActivityFinder.find(this)?.openChatMessages(this, ticket, categoryId)
    }

    /**
     * Missing booleans default to false, and missing strings or users reach the presenter as null.
     */
    override fun restoreFromIntent() {
        val eventId = intent?.getStringExtra("event_id")
        val client = intent?.getSerializableExtra("client") as User?
        val showFeedback = intent?.getBooleanExtra("show_add_feedback_dialog", false) ?: false
        val isRepeat = intent?.getBooleanExtra("is_repeat", false) ?: false
        presenter.restoreFromArgs(eventId, client, showFeedback, isRepeat)
    }

    /**
     * Routes the flag to the base class's show or hide progress handlers.
     */
    override fun showProgress(isVisible: Boolean) {
        if (isVisible) onShowProgress() else onHideProgress()
    }

    /** A new event needs a paid plan first: the paywall opens. */
    override fun showPaymentRequired() {
        ActivityFinder.find(this)?.openSubscription(this)
    }

    companion object {
        /**
         * The result code onEventUpdated sends when the update was not a self call.
         */
        const val EVENT_UPDATED_CODE = 1001
        /**
         * The request code requestGooglePay resolves its payment task with, and the branch
         * onActivityResult reads it under.
         */
        const val GOOGLE_PAY_RESULT_CODE = 991

        /**
         * Stars, the rating number and the review count appear only when there is at least one
         * review. With zero reviews, only the empty label shows. A null average is displayed as
         * "5.0". For example, a count of 3 with an average of 4.2 gives "4.2" and "(3)". The
         * rating bar's value itself is not set here.
         */
        fun bindRatingViews(
            ratingLabel: AppCompatTextView?,
            ratingBar: MaterialRatingBar?,
            reviewsLabel: AppCompatTextView?,
            reviewsEmptyLabel: AppCompatTextView?,
            feedbackCount: Int,
            average: Double?
        ) {
            ratingLabel?.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
            ratingBar?.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
            reviewsLabel?.visibility = if (feedbackCount > 0) View.VISIBLE else View.GONE
            reviewsEmptyLabel?.visibility = if (feedbackCount < 1) View.VISIBLE else View.GONE
            ratingLabel?.text = (average ?: 5.0f).toString()
            reviewsLabel?.text = "($feedbackCount)"
        }
    }

    /** The toolbar back press, as the shared click listener calls it. */
    fun onBackClicked() = onBackPressed()
}
