/*
 * Base fragment for managing payment methods, which delegates decisions to the presenter.
 * onViewCreated creates the Google Pay client and the Stripe PaymentSheet, lets the subclass
 * configure the sheet, wires the card and cash checkboxes and the retry button, then checks Google
 * Pay readiness. Outcomes come back on two paths: onActivityResult, dispatched by request code,
 * and the PaymentSheet callback. Both pass successes and tokens to the presenter. Subclasses
 * supply the presenter, the recycler view and setupPaymentSheet.
 */
package app.payment3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.booking.ui.PaymentFormatter
import app.payment.PaymentAccount
import app.payment.TopupPeriodicity
import payment.accounts.PaymentAccountsFragment
import payment.accounts.PaymentAccountsPresenter
import app.payment2.PaymentOptionListener
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.view.AddPaymentMethodActivityStarter
import navigation.Navigator
import org.json.JSONException
import org.json.JSONObject
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient

abstract class PaymentMethodsFragment : BaseFragment(), PaymentView {
    /**
     * Listeners such as CardCheckedListener reach the presenter through this accessor.
     */
    fun getPresenter(): PaymentAccountsPresenter<*> = basePresenter
    abstract val basePresenter: PaymentAccountsPresenter<*>

    abstract fun setupPaymentSheet()
    /**
     * Assigned in onViewCreated. Reading it earlier, for example from showPaymentInfo, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paymentSheet: PaymentSheet

    lateinit var customerConfig: PaymentSheet.CustomerConfiguration
    /**
     * Stays null until onViewCreated, and stays null if the fragment had no activity then.
     * checkGooglePayReady treats null as Google Pay being unavailable.
     */
    var paymentClient: PaymentsClient? = null

    /**
     * Bound to the retry button in onViewCreated. It simply repeats the readiness check.
     */
    protected val retryAction: () -> Unit = { checkGooglePayReady() }
    override fun getLayoutId() = R.layout.fragment_register_payment_accounts

    override fun showItemOptions(paymentAccount: PaymentAccount) {
        // The confirm action deletes the account and the cancel action is null. Each label falls
        // back to an empty string when the fragment has no context.
        this.showConfirm(
            context?.getString(R.string.label_confirmation_deleteion_last_card) ?: "",
            context?.getString(R.string.generic_delete_action) ?: "",
            {
                getPresenter().confirmDelete(paymentAccount);
            },
            context?.getString(R.string.generic_cancellation_action) ?: "",
            null
        )
    }

    override fun showPaymentInfo(
        setupIntent: String,
        customer: String,
        publishableKey: String,
        ephemeralKey: String
    ) {
        // Stripe must be initialised with the publishable key before the sheet is presented below.
        PaymentConfiguration.init(requireContext(), publishableKey)
        customerConfig =
            PaymentSheet.CustomerConfiguration(customer, ephemeralKey)
        // Resolves colorPrimary from the current theme and uses the resolved data as the sheet's
        // primary color. The app's colorPrimary resource is used only when there is no context.
        val primaryColor = context?.let {
            val value = TypedValue()
            it.theme.resolveAttribute(com.stripe.android.R.attr.colorPrimary, value, true)
            value.data
        } ?: resources.getColor(R.color.colorPrimary)

        // The light and dark palettes are identical, so the sheet looks the same in dark mode.
        val appearance = PaymentSheet.Appearance(
            colorsLight = PaymentSheet.Colors(
                primary = primaryColor,
                surface = resources.getColor(R.color.white),
                component = resources.getColor(R.color.white),
                componentBorder = resources.getColor(R.color.gray_8c8c8c),
                componentDivider = resources.getColor(R.color.gray_8c8c8c),
                onComponent = resources.getColor(R.color.black),
                onSurface = resources.getColor(R.color.black),
                subtitle = resources.getColor(R.color.gray_767676),
                placeholderText = resources.getColor(R.color.gray_8c8c8c),
                appBarIcon = resources.getColor(R.color.gray_767676),
                error = resources.getColor(com.stripe.android.R.color.design_default_color_error)
            ),
            colorsDark = PaymentSheet.Colors(
                primary = primaryColor,
                surface = resources.getColor(R.color.white),
                component = resources.getColor(R.color.white),
                componentBorder = resources.getColor(R.color.gray_8c8c8c),
                componentDivider = resources.getColor(R.color.gray_8c8c8c),
                onComponent = resources.getColor(R.color.black),
                onSurface = resources.getColor(R.color.black),
                subtitle = resources.getColor(R.color.gray_767676),
                placeholderText = resources.getColor(R.color.gray_8c8c8c),
                appBarIcon = resources.getColor(R.color.gray_767676),
                error = resources.getColor(com.stripe.android.R.color.design_default_color_error)
            )
        )

        // Shows the sheet for the given setup intent secret. Its outcome arrives in
        // onPaymentSheetResult, not in onActivityResult.
        paymentSheet.presentWithSetupIntent(
            setupIntent,
            PaymentSheet.Configuration(
                merchantDisplayName = "Stripe",
                customer = customerConfig,
                allowsDelayedPaymentMethods = true,
                appearance = appearance
            )
        )
    }
    override fun showLoading(loading: Boolean) {
        view?.findViewById<View>(R.id.errorPanel)?.visibility =
            if (loading) View.VISIBLE else View.GONE
    }

    override fun showEmptyState(show: Boolean) {
        recyclerView?.visibility = if (show) View.VISIBLE else View.GONE

    }

    abstract val recyclerView: RecyclerView?

    override fun showMethods(accounts: ArrayList<TopupPeriodicity>, showOptions: Boolean) {
        // Navigates only when ActivityFinder finds an activity for this fragment. The added card
        // comes back to onActivityResult under ADD_CARD_REQUEST.
        if (ActivityFinder.find(this) != null) {
            Navigator.openAddPaymentAccount(
                context,
                this,
                ADD_CARD_REQUEST,
                accounts,
                showOptions
            )
        }
    }

    private var sessionResult: PaymentAccountsFragment.AccountSelectionListener? = null

    /**
     * Google Pay counts as unavailable when no request JSON can be built or there is no payments
     * client. Otherwise the task's success and its readiness result decide.
     */
    private fun checkGooglePayReady() {

        // Every path below reports to setGooglePayAvailable: at once when there is no request JSON
        // or no client, otherwise when the task completes.
        val isReadyToPayJson = PaymentFormatter.isReadyToPayRequest()
        if (isReadyToPayJson == null) {
            getPresenter().setGooglePayAvailable(false)
            return
        }

        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())
        // isSuccessful is checked first, and && skips task.result on failure, because reading the
        // result of a failed task throws.
        val readyToPayTask = paymentClient?.isReadyToPay(request)?.addOnCompleteListener { task ->
            getPresenter().setGooglePayAvailable(task.isSuccessful && task.result == true)
        }
        if (readyToPayTask == null) {
            getPresenter().setGooglePayAvailable(false)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any request code not listed here is ignored.
        when (requestCode) {
            // Only RESULT_OK counts; a cancelled add-card flow does not notify the presenter.
            ADD_CARD_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                getPresenter().onSetupSuccess()
            }

            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                when (resultCode) {
                    // Takes the token from paymentMethodData.tokenizationData.token. For example,
                    // {"paymentMethodData":{"tokenizationData":{"token":"t1"}}} yields "t1". A
                    // missing key is logged and gives null, so no token reaches the presenter.
                    Activity.RESULT_OK -> data?.let { intent ->
                        PaymentData.getFromIntent(intent)?.let { paymentData ->
                            val paymentMethodNonce = paymentData.toJson()?.let { json ->
                                try {
                                    val paymentMethodData = JSONObject(json)
                                        .getJSONObject("paymentMethodData")
                                    paymentMethodData.getJSONObject("tokenizationData").getString("token")
                                } catch (e: JSONException) {
                                    Log.e("handlePaymentSuccess", "Error: $e")
                                    null
                                }
                            }

                            paymentMethodNonce?.let {
                                getPresenter().onTokenReceived(paymentMethodNonce)
                            }
                        }
                    }
                    // error result: the status is only read from the intent
                    1 -> {
                        AutoResolveHelper.getStatusFromIntent(data)
                    }
                }
            }
            ADD_PAYMENT_METHOD_REQUEST -> {
                // Only a Success result notifies the presenter. Failure and cancellation are
                // dropped.
                val result = AddPaymentMethodActivityStarter.Result.Companion.fromIntent(data)
                when (result) {
                    is AddPaymentMethodActivityStarter.Result.Success -> {
                        getPresenter().onPaymentComplete()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun onPaymentSheetResult(
        paymentSheetResult: PaymentSheetResult
    ) {
        // A failure is only printed and a cancellation is ignored. Completion triggers the same
        // onPaymentComplete as a successful add-payment-method result.
        when (paymentSheetResult) {
            is PaymentSheetResult.Failed -> {
                System.out.print("Error: ${paymentSheetResult.error}")
            }
            is PaymentSheetResult.Completed -> {
                getPresenter().onPaymentComplete()
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built only while an activity is attached. Otherwise paymentClient stays null.
        paymentClient = activity?.let { PaymentFormatter.createPaymentsClient(it) }

        // Created in onViewCreated, before the fragment starts, because the sheet registers for
        // activity results.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)
        // Runs after paymentSheet is assigned, so subclass setup can use it.
        setupPaymentSheet()

        // The card box goes through CardCheckedListener and the cash box through
        // PaymentOptionListener. Each reports its own state along with the other box's state.
        view.findViewById<CheckBox>(R.id.checkboxCard)?.setOnCheckedChangeListener(CardCheckedListener(this))
        view.findViewById<CheckBox>(R.id.checkboxCash)
            ?.setOnCheckedChangeListener(PaymentOptionListener(this, 1))

        setOnClickListeners(retryAction, requireView().findViewById<MaterialButton>(R.id.btnRetry))
        // Readiness is checked once each time the view is created, and again on every retry.
        checkGooglePayReady()
    }

    companion object {
        /**
         * These codes keep the three result flows apart in onActivityResult, so they must stay
         * distinct.
         */
        private const val ADD_CARD_REQUEST = 700
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
        private const val ADD_PAYMENT_METHOD_REQUEST = 6001
    }
}
