/*
 * Screen where a user enters a payment card and picks one of two withdrawal options. onLayoutReady
 * wires the views to listeners, passes intent extras to the presenter and builds the clickable
 * agreement text. The Save button collects the card fields and hands them to presenter.addCard.
 * The presenter then drives the screen through the view callbacks: it fills and styles the two
 * option containers, rewrites field text, opens a 3-D Secure dialog through onCardVerified and
 * closes the screen with RESULT_OK through onSaveFinished. 3-D Secure results that arrive through
 * onPaymentsUpdate go to presenter.verify.
 */
package com.selbenia.feelqueen.ui.activities.add_payment_account

import app.base.findCachedView
import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.addaccount.AccountErrorAction
import app.addaccount.AddPaymentAccountPresenter
import app.addaccount.AddPaymentAccountPresenterImpl
import app.addaccount.AddPaymentAccountView
import app.addaccount.CardErrorAction
import app.addaccount.CardNumberWatcher
import app.addaccount.ExpiryDateWatcher
import app.base.BaseActivity
import app.base.BasePresenter
import app.click.ActionClickListener
import app.click.ActionClickRouter
import app.click.ClickRouter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.custom_views.RoundShadowConstraintLayout
import com.google.android.material.button.MaterialButton
import app.di.ActivityComponent
import app.mvp.view.BaseView
import app.payment.TopupPeriodicity
import app.payment.Transaction3ds
import app.prefs.LoginPrefs
import finances.FinancesContract
import threeds.ThreeDsFragment
import app.ui.setOnClickListeners
import app.booking.ui.PaymentFormatter
import app.booking.ui.SpanUtils
import javax.inject.Inject

class AddPaymentAccountActivity : BaseActivity(), AddPaymentAccountView, FinancesContract {

    companion object {
        /**
         * clearCards assigns this value as a visibility; 0 is the value of View.VISIBLE in
         * Android.
         */
        const val INITIAL_FLAG = 0
    }

    /**
     * Both lateinit fields are assigned in setupComponent; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: AddPaymentAccountPresenter<AddPaymentAccountView>
    @Inject
    lateinit var userPrefsManager: LoginPrefs

    /**
     * Reads the fields at click time, not at setup time. A missing view gives an empty string, or
     * false for the checkbox, so addCard always receives non-null values.
     */
    private val submitAction = {
        val cardNum: String =
            findCachedView<AppCompatEditText>(R.id.editCardNumber)?.text?.toString().orEmpty()
        val date: String =
            findCachedView<AppCompatEditText>(R.id.editExpiryDate)?.text?.toString().orEmpty()
        val cvc: String =
            findCachedView<AppCompatEditText>(R.id.editCvc)?.text?.toString().orEmpty()
        val agreed: Boolean =
            findCachedView<AppCompatCheckBox>(R.id.checkboxAgreement)?.isChecked ?: false

        presenter.addCard(cardNum, date, cvc, agreed)
    }

    /**
     * Holds only views that were found; a null result is never stored, so an id with no view is
     * looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Passes the 3-D Secure data (ACS url, md as text, paReq) to a dialog fragment shown under the
     * tag "3DS".
     */
    override fun onCardVerified(transaction: Transaction3ds) {
        val fm = fragmentManager
        ThreeDsFragment.newInstance(
            transaction.acsUrl,
            transaction.md.toString(),
            transaction.paReq
        ).show(fm, "3DS")
    }

    override fun onLayoutReady() {
        findCachedView<ImageButton>(R.id.btnClose)?.setOnClickListener(
            ActionClickListener(
                1,
                this
            )
        )

        findCachedView<AppCompatEditText>(R.id.editCardNumber)
            ?.addTextChangedListener(CardNumberWatcher(this))
        findCachedView<AppCompatEditText>(R.id.editExpiryDate)
            ?.addTextChangedListener(ExpiryDateWatcher(this))

        setOnClickListeners(submitAction, findCachedView<MaterialButton>(R.id.btnSave))

        findCachedView<RoundShadowConstraintLayout>(R.id.containerOutputPeriodicityFirst)
            ?.setOnClickListener(ClickRouter(1, this))
        findCachedView<RoundShadowConstraintLayout>(R.id.containerOutputPeriodicitySecond)
            ?.setOnClickListener(ActionClickRouter(1, this))

        // A missing extra counts as false. A missing list is passed to setCards as null.
        val showTopupPeriodicity = intent?.getBooleanExtra("show_topup_periodicity", false) ?: false
        presenter.setCards(
            cards = intent
                ?.getParcelableArrayListExtra<TopupPeriodicity>("topup_periodicity_list"),
            loaded = showTopupPeriodicity
        )

        val linkName: String
        val linkUrl: String
        val agreementUrl: String

        // The login check picks which pair of link texts and URLs the agreement sentence uses.
        if (userPrefsManager.isLoggedInUkPhoneNumber()) {
            linkName = getString(R.string.offer_cloud_payments)
            linkUrl = "https://cloudpayments.ru/wiki/podkluchenie/poryadok_podkluchenia/oferta"
            agreementUrl = "https://info.service-by.example/public_offer"
        } else {
            linkName = getString(R.string.offer_stripe)
            linkUrl = "https://stripe.com/en-pl/privacy"
            agreementUrl = "https://info.service-uk.example/public_offer_uk"
        }

        val title = getString(R.string.public_offer_feelqueen)

        val agreementPattern = getString(R.string.generic_agreement_template)

        // The template takes linkName as its first argument and title as its second, and the spans
        // below are placed on those two substrings.
        val agreementText = String.format(agreementPattern, linkName, title)
        val styled = SpannableString(agreementText)

        // indexOf returns the first match. For example, in "Accept X and Y" with linkName "X", the
        // span covers 7 to 8.
        val linkStart = styled.indexOf(linkName)
        val titleStart = styled.indexOf(title)

        styled.setSpan(
            SpanUtils.CallbackClickableSpan(
                color(R.color.gray_434343), CardErrorAction(this, linkUrl)
            ), linkStart, linkStart + linkName.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )

        styled.setSpan(
            SpanUtils.CallbackClickableSpan(
                color(R.color.gray_434343), AccountErrorAction(this, agreementUrl)
            ), titleStart, titleStart + title.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod is what routes taps on the text to the clickable spans; without it
        // the spans would not respond.
        findCachedView<TextView>(R.id.tvAgreement)?.movementMethod = LinkMovementMethod.getInstance()
        findCachedView<TextView>(R.id.tvAgreement)?.text = styled
    }

    /**
     * Fills the second container's labels; showCard below fills the first container's. A null card
     * leaves the views unchanged.
     */
    override fun showPrimaryCard(card: TopupPeriodicity?) {
        card ?: return
        findCachedView<AppCompatTextView>(R.id.tvPeriodicitySecondLabel)?.text =
            PaymentFormatter.describeDeliveryInterval(
                this,
                card.periodicity
            )

        // A null fee is shown as "0 %"; a fee of 1.5 is shown as "1.5 %".
        findCachedView<AppCompatTextView>(R.id.tvCommissionSecond)?.text =
            "${card.outputFee ?: 0} %"

        findCachedView<AppCompatTextView>(R.id.tvMinWithdrawalSecond)?.text =
            PaymentFormatter.formatAmountWithCurrency(card.min, card.currencyId)
    }

    override fun showCard(card: TopupPeriodicity?) {
        card ?: return
        findCachedView<AppCompatTextView>(R.id.tvPeriodicityFirstLabel)?.text =
            PaymentFormatter.describeDeliveryInterval(this, card.periodicity)

        findCachedView<AppCompatTextView>(R.id.tvCommissionFirst)?.text =
            "${card.outputFee ?: 0} %"

        findCachedView<AppCompatTextView>(R.id.tvMinWithdrawalFirst)?.text =
            PaymentFormatter.formatAmountWithCurrency(card.min, card.currencyId)
    }

    /**
     * Sets both withdrawal-method labels to visibility INITIAL_FLAG.
     */
    override fun clearCards() {
        findCachedView<AppCompatTextView>(R.id.tvWithdrawalMethod)?.visibility = INITIAL_FLAG
        findCachedView<AppCompatTextView>(R.id.tvWithdrawalMethodDescription)?.visibility = INITIAL_FLAG
    }

    override fun clearError() = showText(null)

    override fun showAuthorizationError() {
        showInfo(getString(R.string.error_authorization_failed))
    }

    /**
     * INVISIBLE keeps the first container's space in the layout, so the views around it do not
     * shift.
     */
    override fun setCardsVisible(visible: Boolean) {
        findCachedView<RoundShadowConstraintLayout?>(R.id.containerOutputPeriodicityFirst)
            ?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Both enable methods send the same flag to applySelectionState; they differ only in which
     * container's views they pass.
     */
    override fun setPrimaryEnabled(enabled: Boolean) {
        applySelectionState(
            isPrimary = enabled,
            container = findCachedView(R.id.containerOutputPeriodicityFirst),
            selectedIcon = findCachedView(R.id.imageSelectedFirst),
            commissionLabel = findCachedView(R.id.tvCommissionFirstLabel),
            minLabel = findCachedView(R.id.tvMinWithdrawalFirstLabel),
            commissionValue = findCachedView(R.id.tvCommissionFirst),
            minValue = findCachedView(R.id.tvMinWithdrawalFirst)
        )
    }

    override fun setSecondaryEnabled(enabled: Boolean) {
        applySelectionState(
            isPrimary = enabled,
            container = findCachedView(R.id.containerOutputPeriodicitySecond),
            selectedIcon = findCachedView(R.id.imageSelectedSecond),
            commissionLabel = findCachedView(R.id.tvCommissionSecondLabel),
            minLabel = findCachedView(R.id.tvMinWithdrawalSecondLabel),
            commissionValue = findCachedView(R.id.tvCommissionSecond),
            minValue = findCachedView(R.id.tvMinWithdrawalSecond)
        )
    }

    /**
     * The selected flag sets the visibility of the second container.
     */
    override fun setPrimarySelected(selected: Boolean) {
        val secondaryContainer = findCachedView<RoundShadowConstraintLayout>(R.id.containerOutputPeriodicitySecond)
        secondaryContainer?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    override fun getLayoutId() = R.layout.activity_add_payment_account

    /**
     * Forwards the 3-D Secure result pair unchanged to presenter.verify.
     */
    override fun onPaymentsUpdate(md: String?, paRes: String?) {
        presenter.verify(md, paRes)
    }

    /**
     * The result is set before finish so that the caller receives RESULT_OK.
     */
    override fun onSaveFinished() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Order matters here: the presenter is built first and attached to this activity last, so the
     * view it receives is fully set up.
     */
    override fun setupComponent() {
        (activityComponent as ActivityComponent).run {
            userPrefs = appComponent.prefsProvider.get()
            presenter = AddPaymentAccountPresenterImpl(
                apiService(),
                appComponent.resManagerProvider.get(),
                appComponent.prefsProvider.get()
            )
            userPrefsManager = appComponent.prefsProvider.get()

            // The qualified names are needed because the receiver of run is the component, not the
            // activity.
            this@AddPaymentAccountActivity.presenter.attachView(this@AddPaymentAccountActivity)
        }
    }

    // Views are looked up once by id and kept in the cache; missing views are not cached.
    override fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    /**
     * setText puts the cursor at the start, so the selection is moved to the end. For example,
     * text "4242 4242" moves the cursor to 9. An empty or missing field falls back to 0.
     */
    override fun setCardNumber(cardNumber: String) {
        findCachedView<AppCompatEditText>(R.id.editCardNumber)?.setText(cardNumber)
        findCachedView<AppCompatEditText>(R.id.editCardNumber)?.setSelection(
            findCachedView<AppCompatEditText>(R.id.editCardNumber)?.text?.length ?: 0
        )
    }

    /**
     * Same cursor handling as setCardNumber, but for the expiry field.
     */
    override fun setExpiryText(text: String) {
        findCachedView<AppCompatEditText>(R.id.editExpiryDate)?.setText(text)
        findCachedView<AppCompatEditText>(R.id.editExpiryDate)?.setSelection(
            findCachedView<AppCompatEditText>(R.id.editExpiryDate)?.text?.length ?: 0
        )
    }

    /**
     * A true value turns on the container shadow, shows the check icon, makes the labels black and
     * gives the values the theme accent color. A false value removes the shadow, hides the icon
     * and makes all four texts gray.
     */
    private fun applySelectionState(
        isPrimary: Boolean,
        container: RoundShadowConstraintLayout?,
        selectedIcon: android.widget.ImageView?,
        commissionLabel: AppCompatTextView?,
        minLabel: AppCompatTextView?,
        commissionValue: AppCompatTextView?,
        minValue: AppCompatTextView?
    ) {
        // invalidate asks for a redraw after the shadow flag changes.
        container?.setUseShadow(isPrimary)
        container?.invalidate()

        // GONE, unlike INVISIBLE, also frees the icon's space in the layout.
        selectedIcon?.visibility = if (isPrimary) View.VISIBLE else View.GONE

        commissionLabel?.setTextColor(
            color(if (isPrimary) R.color.black else R.color.gray_767676)
        )
        minLabel?.setTextColor(
            color(if (!isPrimary) R.color.gray_767676 else R.color.black)
        )

        // The accent color is resolved again from the theme on each call.
        val accentColor = accentColor()
        val grayColor = color(R.color.gray_767676)

        commissionValue?.setTextColor(if (isPrimary) accentColor else grayColor)
        minValue?.setTextColor(if (isPrimary) accentColor else grayColor)
    }

    @ColorInt
    private fun Context.accentColor(): Int {
        val typedValue = TypedValue()
        theme.resolveAttribute(
            R.attr.colorAccent,
            typedValue,
            true
        )
        return typedValue.data
    }

    @ColorInt
    private fun Context.color(@ColorRes colorRes: Int?): Int {
        // A null resource id yields 0; the callers in this class always pass a non-null id.
        return colorRes?.let { ContextCompat.getColor(this, it) } ?: 0
    }

    /** The same state with the views as the cached lookup returns them (typed here). */
    private fun applySelectionState(
        isPrimary: Boolean, container: View?, selectedIcon: View?, commissionLabel: View?,
        minLabel: View?, commissionValue: View?, minValue: View?
    ) = applySelectionState(
        isPrimary, container as RoundShadowConstraintLayout?, selectedIcon as android.widget.ImageView?,
        commissionLabel as AppCompatTextView?, minLabel as AppCompatTextView?,
        commissionValue as AppCompatTextView?, minValue as AppCompatTextView?
    )
}
