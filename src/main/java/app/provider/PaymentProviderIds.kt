package app.provider

/**
 * The payment providers by the numeric ids the app knows them by: 1 is CloudPayments.
 */
object PaymentProviderIds {
    const val CLOUD_PAYMENTS = 1

    /** The provider's name as the server takes it; an id that names no provider is refused. */
    fun validate(id: Int): String = when (id) {
        CLOUD_PAYMENTS -> "cloudPayments"
        else -> throw IllegalArgumentException("No payment provider with id $id")
    }
}
