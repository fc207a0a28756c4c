/*
 * Tests whether a PaymentType's code equals 1, as a function object.
 */
package app.payment3

import app.payment.PaymentType

class CashPredicate : Function1<PaymentType, Boolean> {
	override fun invoke(type: PaymentType) = type.code == 1
}
