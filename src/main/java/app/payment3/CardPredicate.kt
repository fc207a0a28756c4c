/*
 * Tests whether a PaymentType's code equals 2, as a function object.
 */
package app.payment3

import app.payment.PaymentType

class CardPredicate : Function1<PaymentType, Boolean> {
	override fun invoke(type: PaymentType) = type.code == 2
}
