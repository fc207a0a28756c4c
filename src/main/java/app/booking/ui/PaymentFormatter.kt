package app.booking.ui

import android.app.Activity
import android.content.Context
import app.country.Country
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PaymentFormatter {

    /**
     * This is a shared Google Pay API 2.0 base. Readers must copy it before adding fields.
     */
    val baseRequest = JSONObject().apply {
        put("apiVersion", 2)
        put("apiVersionMinor", 0)
    }

    /**
     * Card Type identifiers that will be requested.
     */

    val allowedCardNetworks = JSONArray(PaymentConfig.CARD_NETWORKS)

    /**
     * Card authentication methods that will be requested.
     */
    val allowedAuthMethods = JSONArray(PaymentConfig.AUTH_METHODS)

    /**
     * Card parameters that will be requested
     */

    fun cardPaymentMethod (): JSONObject {
        return JSONObject().apply {
            val parameters = JSONObject().apply {
                put("allowedAuthMethods", allowedAuthMethods)
                put("allowedCardNetworks", allowedCardNetworks)
            }

            put("type", "CARD")
            put("parameters", parameters)
        }
    }

    /**
     * Creates a Google Pay [PaymentsClient] bound to the given activity.
     */

    fun createPaymentsClient (activity: Activity): PaymentsClient {
        // Production environment: requests made through this client are real payments.
        val walletOptions = Wallet.WalletOptions
                .Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build()

        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    fun createPaymentDataRequest (): JSONObject? {
        return try {
            // Round-tripping through toString gives a deep copy, so the fields added below never
            // reach the shared baseRequest.
            val paymentDataRequest = JSONObject(baseRequest.toString())
            val paymentMethods = JSONArray().apply {
                val cardPaymentMethod = cardPaymentMethod()

                // The tokenization spec is added only here, not to the payment methods request.
                cardPaymentMethod.put(
                    "tokenizationSpecification",
                    JSONObject().apply {
                        put("type", "PAYMENT_GATEWAY")
                        put("parameters", JSONObject(PaymentConfig.GATEWAY_PARAMETERS))
                    }
                )

                put(cardPaymentMethod)
            }
            paymentDataRequest.put("allowedPaymentMethods", paymentMethods)

            // Creating TransactionInfo Object
            paymentDataRequest.put("transactionInfo", JSONObject().apply {
                // The total is fixed: every request asks for a final price of 1 in RUB, whatever
                // the caller is paying for.
                put("totalPrice", "1")
                put("totalPriceStatus", "FINAL")
                put("currencyCode", "RUB")
            }
            )

            return paymentDataRequest
        } catch (e: JSONException) {
            // Malformed JSON gives null instead of an exception, so callers must handle null.
            null
        }
    }

    /**
     * An object describing accepted forms of payment by your app, as well as optional parameters
     * required for processing those forms.
     *
     * @return payment methods available in your app along with their configurations.
     */

    fun createPaymentMethodsRequest(): JSONObject? {
        return try {
            // Unlike the data request, this writes into baseRequest itself and returns it. Repeat
            // calls replace allowedPaymentMethods on the same object.
            baseRequest.apply {
                put(
                    "allowedPaymentMethods",
                    JSONArray().put(cardPaymentMethod())
                )
            }
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * A null amount prints "0", and an unknown or null currency falls back to the UAE currency
     * badge. A Double prints in Kotlin form, so 100.0 gives "100.0 " plus the badge.
     */
    fun formatAmountWithCurrency (amount: Double?, currencyId: Int?): String {
        val strAmount = amount ?: 0
        val currency = FQCurrency.fromId(currencyId) ?: Country.UAE.currency
        val strCurrency = currency.badge

        return "$strAmount $strCurrency"
    }

    /**
     * Positive days fill every_x_days with the count. Zero or negative days give the instantly
     * string. A null context gives "".
     */
    fun describeDeliveryInterval (context: Context?, days: Int): String {
        return when {
            days > 0 -> (context
                    ?.getString(R.string.every_x_days)
                    ?: "")
                    .let { String.format(it, days) }

            else -> context
                    ?.getString(R.string.instantly)
                    ?: ""
        }
    }

    /** The Google Pay readiness request (the base request with the card method), under the name the payment methods screen asks for. */
    fun isReadyToPayRequest(): JSONObject? = createPaymentMethodsRequest()

    /** The Google Pay payment data request, under the name the payment accounts screen asks for. */
    fun paymentDataRequest(): JSONObject? = createPaymentDataRequest()
}
