/*
 * Builds withdraw details from payment accounts and top-up periodicities, either called directly
 * or through an RxJava BiFunction.
 */
package app.booking

import app.payment.PaymentAccount
import app.payment.TopupPeriodicity
import app.payment.WithdrawDetails
import io.reactivex.functions.BiFunction

internal object ActivePaymentPicker : (List<PaymentAccount>, List<TopupPeriodicity>) -> WithdrawDetails {
	override fun invoke(paymentAccounts: List<PaymentAccount>, topupPeriodicityList: List<TopupPeriodicity>): WithdrawDetails {
		// Takes the id of the first account flagged active; with no active account, or an empty
		// list, the id is null.
		return WithdrawDetails(topupPeriodicityList, paymentAccounts.find { it.isActive }?.id)
	}

	/** This picker as the combiner that Single.zipWith takes. */
	val picker = BiFunction<List<PaymentAccount>, List<TopupPeriodicity>, WithdrawDetails> { accounts, periodicity ->
		invoke(accounts, periodicity)
	}
}
