package app.payment

/** Which masters and salons the search shows: all of them, or only those taking online payment. */
enum class PaymentMethod {
    ALL,
    ONLINE
}
