/*
 * Shows the saved payment account and online-pay connection status, and hosts the payment flows a
 * PaymentPresenter drives. onAttach injects and attaches the presenter and reads three status
 * values from the arguments. onViewCreated wires the click actions, creates the Stripe
 * PaymentSheet, asks the presenter to load state and may show a status dialog. The presenter
 * answers through the PaymentView methods: showAccounts fills the account or add-account layout,
 * showPaymentDetails presents the sheet for a SetupIntent, showResult opens a 3DS dialog and
 * showAmount opens a link. Results from other screens come back through onActivityResult and go on
 * to the presenter.
 */
package app.payment5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.core.app.BundleCompat
import androidx.core.content.ContextCompat
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.master_payments.NorriVexActivity
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import app.ui.base.BaseFragment
import app.payment.CardBrand
import app.payment.PaymentAccount
import app.payment.Transaction3ds
import app.booking.ui.PaymentFormatter
import app.dialogs.MessageDialog
import app.paymentaccount.PaymentAccountBottomSheet
import app.ui.setOnClickListeners
import app.ui.getVectorDrawable
import navigation.Navigator
import navigation.ActivityFinder
import threeds.ThreeDsDialog
import kotlinx.android.synthetic.main.activity_master_payments.tabLayout
import kotlinx.android.synthetic.main.fragment_master_payments_info.*
import java.lang.ref.WeakReference
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class NorriVexInfoFragment : BaseFragment(), PaymentView {

    /**
     * Read once from the fragment arguments in onAttach; stripeChangedStatus picks the dialog in
     * onViewCreated, and all three decide the online-pay state in showAccounts.
     */
    private var stripeStatus: String? = null
    private var stripeActive: Boolean = false
    private var stripeChangedStatus: String? = null

    /**
     * Public so ConnectPayDialogAction can reach it; it is only filled by the injector in
     * onAttach, and reading it before that throws.
     */
    @Inject
    lateinit var presenter: PaymentPresenter<PaymentView>

    override fun getLayoutId() = R.layout.fragment_master_payments_info

    /**
     * Both are set outside the constructor, paymentSheet in onViewCreated and customerConfig in
     * showPaymentDetails, so neither may be read before those run.
     */
    private lateinit var paymentSheet: PaymentSheet
    private lateinit var customerConfig: PaymentSheet.CustomerConfiguration

    private val addCardAction = { presenter.onAddCardClicked() }
    /**
     * Opens the account picker with is_event_change_card false, shown on the child fragment
     * manager under its own tag.
     */
    private val accountSelectionAction = {
        PaymentAccountBottomSheet().apply {
            arguments = Bundle().apply {
                putBoolean("is_event_change_card", false)
            }
        }.showSheet(childFragmentManager, "payment_account_selection")
    }
    private val connectPayAction = { presenter.onConnectPayClicked() }

    /**
     * Injection must come before attachView because presenter is a lateinit the injector fills;
     * the arguments are read here so the status fields are set before onViewCreated and before any
     * presenter callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        component?.inject(this)
        presenter.attachView(this)
        arguments?.let {
            stripeStatus = it.getString("stripe_status")
            stripeActive = it.getBoolean("stripe_active")
            stripeChangedStatus = it.getString("stripe_changed_status")
        }
    }

    /**
     * Clears the synthetic view cache so later lookups do not return views of the destroyed
     * layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * The view is detached before the superclass call, mirroring attachView in onAttach, so the
     * presenter stops calling back into this fragment.
     */
    override fun onDetach() {
        presenter.detachView()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { PaymentFormatter.createPaymentsClient(it) }

        // The sheet must exist before showPaymentDetails presents it; its results come back
        // through onPaymentSheetResult.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)
        setOnClickListeners(addCardAction, cvAddCard)
        setOnClickListeners(accountSelectionAction, commissionPayAcc)
        setOnClickListeners(connectPayAction, btnConnectPay)

        // The presenter answers later through callbacks such as showAccounts; the dialog below
        // does not wait for that load.
        presenter.loadPaymentState()
        // Null or empty shows no dialog; "completed" shows the success dialog, and any other value
        // shows the expired dialog whose OK button calls onConnectPayClicked through
        // ConnectPayDialogAction. Both dialogs share one tag.
        if (!stripeChangedStatus.isNullOrEmpty()) {
            if (stripeChangedStatus == "completed") {
                MessageDialog(
                    R.string.salon_payments_connect_completed_button,
                    NoOpActionOne,
                    NoOpActionTwo
                )
                    .show(childFragmentManager, "new_base_app_dialog")
            } else {
                MessageDialog(
                    titleRes = R.string.salon_payments_connect_expired_title,
                    messageRes = R.string.salon_payments_connect_expired_message,
                    yesRes = R.string.salon_payments_connect_expired_ok_button,
                    noRes = R.string.salon_payments_connect_expired_no_button,
                    onOk = ConnectPayDialogAction(this),
                    onNo = NoOpActionThree
                ).showDialog(childFragmentManager, "new_base_app_dialog")
            }
        }
    }

    /**
     * Only Completed reaches the presenter; Failed writes the error to standard output, and any
     * other result, such as a cancel, is left unhandled.
     */
    private fun onPaymentSheetResult(paymentResult: PaymentSheetResult) {
        when (paymentResult) {
            is PaymentSheetResult.Completed -> {
                presenter.onPaymentSheetCompleted()
            }
            is PaymentSheetResult.Failed -> {
                print("Error: ${paymentResult.error}")
            }
            else -> {}
        }
    }

    override fun showAccounts(paymentAccounts: List<PaymentAccount>?) {
        // Null or an empty list falls to the add-account layout below.
        if (!paymentAccounts.isNullOrEmpty()) {
            llAddPaymentAccount.visibility = View.GONE
            llExistPaymentAccount.visibility = View.VISIBLE
            // The presenter may return null, which is why every read of paymentAccount below is
            // null-safe.
            val paymentAccount = presenter.selectDefaultAccount(paymentAccounts)

            val cardType = CardBrand.getCardTypeFromParams(paymentAccount?.typeId, paymentAccount?.brand)

            imageCardTypeLogo?.clipToOutline = true
            // A null iconRes becomes 0, which leaves the logo without an image.
            imageCardTypeLogo?.setImageResource(cardType.iconRes ?: 0)
            // typeId 1 is cash, 5 is Google Pay
            if (paymentAccount?.typeId == 5) {
                // Only Google Pay gets a transparent background; with no context the color falls
                // back to 0.
                imageCardTypeLogo?.setBackgroundColor(
                    context?.let { ContextCompat.getColor(it, R.color.transparent) } ?: 0
                )
            }
            // Example: a typeId other than 1 or 5 with lastFour "4242" gives "**** 4242"; types 1
            // and 5 show a fixed label instead of digits.
            tvTitle?.text = when {
                paymentAccount?.typeId == 1 -> {
                    getString(R.string.generic_cash)
                }
                paymentAccount?.typeId == 5 -> {
                    getString(R.string.event_details_payment_type_google_pay_title)
                }
                else -> {
                    "**** ${paymentAccount?.lastFour}"
                }
            }
            when {
                paymentAccount?.typeId == 5 -> {
                    // INVISIBLE hides the expiry but keeps the space it takes in the layout.
                    tvExpiryDate.visibility = View.INVISIBLE
                }
                else -> {
                    tvExpiryDate.visibility = View.VISIBLE
                    tvExpiryDate?.text = paymentAccount?.expiry
                }
            }

            checkbox.isChecked = true

            llOnlinePaySection.visibility = View.VISIBLE

            // && binds tighter than ||, so a changed status of "completed" alone is enough;
            // otherwise stripeStatus must be "completed" and stripeActive true. Example: null
            // changed status, "completed" status and stripeActive false give the not-connected
            // branch.
            if (stripeChangedStatus == "completed" || stripeStatus == "completed" && stripeActive) {
                tvOnlinePayStatus.setCompoundDrawablesWithIntrinsicBounds(
                    context.getVectorDrawable(R.drawable.ic_done_green),
                    null,
                    null,
                    null
                )
                tvOnlinePayStatus.text = getString(R.string.payment_connected)
                tvOnlinePayDescription.text = getString(R.string.salon_payments_online_pay_enabled_description)
                btnConnectPay.visibility = View.GONE
                // The else branch does not hide tvTariffLtdNamePay, so it keeps whatever
                // visibility it had before.
                tvTariffLtdNamePay.visibility = View.VISIBLE
            } else {
                tvOnlinePayStatus.setCompoundDrawablesWithIntrinsicBounds(
                    context.getVectorDrawable(R.drawable.ic_payment_profile_off),
                    null,
                    null,
                    null
                )
                tvOnlinePayStatus.text = getString(R.string.payment_not_connected)
                tvOnlinePayDescription.text = getString(R.string.salon_payments_online_pay_disabled_description)
                btnConnectPay.visibility = View.VISIBLE
            }

        } else {
            llAddPaymentAccount.visibility = View.VISIBLE
            llExistPaymentAccount.visibility = View.GONE
            // The host must be NorriVexActivity, or the cast throws. Tab 1 is selected when
            // there is no account to show.
            val tabLayout = (activity as NorriVexActivity).tabLayout
            tabLayout.getTabAt(1)?.select()
        }
    }

    override fun showResult(transaction: Transaction3ds) {
        // Builds the 3DS dialog from the transaction's ACS URL, md and PaReq and shows it on the
        // activity's framework fragment manager under tag "3DS".
        val dialog = ThreeDsDialog.newInstance(
            transaction.acsUrlNonNull(),
            transaction.md.toString(),
            transaction.paReqNonNull()
        )
        dialog.show(activity?.fragmentManager, "3DS")
    }

    override fun showGooglePayPrompt() {
        // Only goes on when an activity is found; the add-account screen opens with request code
        // 700, whose RESULT_OK reaches onActivityResult and calls onSetupCompleted.
        ActivityFinder.findActivity(this)?.let {
            Navigator.openAddPaymentAccount(context, this, 700, null, false)
        }
    }

    override fun showPaymentDetails(
        setupIntent: String,
        customer: String,
        publishableKey: String,
        ephemeralKey: String
    ) {
        // The publishable key is set before the sheet is configured and presented, since the sheet
        // reads it from PaymentConfiguration.
        PaymentConfiguration.init(requireContext(), publishableKey)
        customerConfig = PaymentSheet.CustomerConfiguration(customer, ephemeralKey)

        // Reads colorPrimary from the current theme; the value is null only when there is no
        // context, and then primary falls back to R.color.colorPrimary.
        val onSurface =
            context?.let {
                val typedValue = TypedValue()
                it.theme.resolveAttribute(com.stripe.android.R.attr.colorPrimary, typedValue, true)
                typedValue.data
            }

        // The light and dark palettes are built from the same values, so the sheet looks the same
        // in either system theme.
        val lightColors = PaymentSheet.Colors(
            primary = onSurface ?: resources.getColor(R.color.colorPrimary),
            surface = resources.getColor(R.color.white),
            component = resources.getColor(R.color.white),
            componentBorder = resources.getColor(R.color.gray_8c8c8c),
            componentDivider = resources.getColor(R.color.gray_8c8c8c),
            onComponent = resources.getColor(R.color.black),
            subtitle = resources.getColor(R.color.gray_767676),
            placeholderText = resources.getColor(R.color.gray_8c8c8c),
            onSurface = resources.getColor(R.color.black),
            appBarIcon = resources.getColor(R.color.gray_767676),
            error = resources.getColor(com.stripe.android.R.color.design_default_color_error)
        )

        val colorsDark = PaymentSheet.Colors(
            primary = onSurface ?: resources.getColor(R.color.colorPrimary),
            surface = resources.getColor(R.color.white),
            component = resources.getColor(R.color.white),
            componentBorder = resources.getColor(R.color.gray_8c8c8c),
            componentDivider = resources.getColor(R.color.gray_8c8c8c),
            onComponent = resources.getColor(R.color.black),
            subtitle = resources.getColor(R.color.gray_767676),
            placeholderText = resources.getColor(R.color.gray_8c8c8c),
            onSurface = resources.getColor(R.color.black),
            appBarIcon = resources.getColor(R.color.gray_767676),
            error = resources.getColor(com.stripe.android.R.color.design_default_color_error)
        )

        val appearance = PaymentSheet.Appearance(
            colorsLight = lightColors,
            colorsDark = colorsDark
        )

        // Настройка
        val configuration = PaymentSheet.Configuration(
            merchantDisplayName = "Stripe", // Имя системы оплаты, отображаемое в диалоге
            customer = customerConfig,
            appearance = appearance,
            allowsDelayedPaymentMethods = true
        )

        // Открытие диалога оплаты для setupIntent
        paymentSheet.presentWithSetupIntent(setupIntent, configuration)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Unknown request codes go to the superclass; for 700 only RESULT_OK leads to a call, and
        // any other result is dropped.
        when (requestCode) {
            700 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onSetupCompleted()
                }
            }
            // For 991, a successful result is parsed into PaymentData; a null intent or a failed
            // parse ends the chain with no call.
            991 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Use PaymentData to read relevant properties from the
                        // result intent received in onActivityResult.
                        data?.let { PaymentData.getFromIntent(it) }?.let { paymentData ->
                            handlePaymentSuccess(paymentData)
                        }
                    }
                    AutoResolveHelper.RESULT_ERROR -> {
                        AutoResolveHelper.getStatusFromIntent(data)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handlePaymentSuccess(paymentData: PaymentData) {
        // A null JSON string returns here without reaching the presenter.
        val paymentInformation = paymentData.toJson() ?: return
        try {
            // Walks paymentMethodData, then tokenizationData, then token:
            // {"paymentMethodData":{"tokenizationData":{"token":"abc"}}} saves "abc"; a missing
            // key throws JSONException, which is only logged, so nothing is saved.
            val googlePayToken = JSONObject(paymentInformation)
                .getJSONObject("paymentMethodData")
                .getJSONObject("tokenizationData")
                .getString("token")
            presenter.savePaymentToken(googlePayToken)
        } catch (e: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $e")
        }
    }

    override fun showAmount(link: String) {
        // Opens the link with an ACTION_VIEW intent carrying Custom Tabs extras; nothing happens
        // when the fragment has no activity.
        WeakReference(activity).get()?.let { activity ->
            val intent = Intent("android.intent.action.VIEW")
            // A fresh intent has no session extra, so a null session binder is always added here.
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                val extras = Bundle()
                BundleCompat.putBinder(extras, "android.support.customtabs.extra.SESSION", null)
                intent.putExtras(extras)
            }
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
            intent.putExtras(Bundle())
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
            intent.data = Uri.parse(link)
            ContextCompat.startActivity(activity, intent, null)
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
