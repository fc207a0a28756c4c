/*
 * Lists payment methods, each tied to a numeric code.
 */
package app.payment

enum class PaymentType(val code: Int) {
    CASH(1),
    CARD(2),
    TERMINAL(3),
    APPLE_PAY(4),
    GOOGLE_PAY(5)
}
