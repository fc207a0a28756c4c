// Stand-in for the Stripe SDK (see com.stripe.android.PaymentConfiguration): the payment sheet.
// Confirming an intent needs Stripe's server, which can't be reached here, so a presented sheet
// ends Failed, as the SDK's sheet does offline; it never completes.
package com.stripe.android.paymentsheet

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.stripe.android.PaymentConfiguration
import java.io.IOException

/**
 * Stripe's sheet registers an activity-result launcher on this fragment; this stub only stores it.
 */
class PaymentSheet(
    private val fragment: Fragment,
    private val callback: PaymentSheetResultCallback
) {

    /**
     * Here the configuration is ignored and no sheet is shown, unlike Stripe's, which displays the
     * sheet before any result comes.
     */
    fun presentWithSetupIntent(setupIntentClientSecret: String, configuration: Configuration? = null) {
        val result = when {
            PaymentConfiguration.instance == null -> PaymentSheetResult.Failed(
                IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
            )
            setupIntentClientSecret.isBlank() -> PaymentSheetResult.Failed(
                IllegalArgumentException("The SetupIntent client_secret cannot be an empty string.")
            )
            else -> PaymentSheetResult.Failed(IOException("Stripe's server can't be reached"))
        }
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    data class Configuration @JvmOverloads constructor(
        val merchantDisplayName: String,
        val customer: CustomerConfiguration? = null,
        val allowsDelayedPaymentMethods: Boolean = false,
        val appearance: Appearance = Appearance()
    )

    data class CustomerConfiguration(
        val id: String,
        val ephemeralKeySecret: String
    )

    data class Appearance @JvmOverloads constructor(
        val colorsLight: Colors? = null,
        val colorsDark: Colors? = null
    )

    data class Colors(
        val primary: Int,
        val surface: Int,
        val component: Int,
        val componentBorder: Int,
        val componentDivider: Int,
        val onComponent: Int,
        val onSurface: Int,
        val subtitle: Int,
        val placeholderText: Int,
        val appBarIcon: Int,
        val error: Int
    )
}
