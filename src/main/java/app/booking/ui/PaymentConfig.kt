/*
 * Fixed payment settings: accepted card networks, card authentication methods and gateway
 * parameters. @JvmField exposes each one as a plain static field for Java callers.
 */
package app.booking.ui

object PaymentConfig {

    @JvmField
    val CARD_NETWORKS = listOf(
        "MASTERCARD",
        "VISA"
    )

    @JvmField
    val AUTH_METHODS = listOf(
        "PAN_ONLY",
        "CRYPTOGRAM_3DS"
    )

    @JvmField
    val GATEWAY_PARAMETERS = mapOf(
        "gateway" to "cloudpayments",
        "gatewayMerchantId" to "YOUR_GATEWAY_MERCHANT_ID"
    )

}
