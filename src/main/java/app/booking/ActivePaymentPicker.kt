package app.booking

import app.payment.PaymentAccount
import app.payment.TopupPeriodicity
import app.payment.WithdrawDetails

internal object ActivePaymentPicker : (List<PaymentAccount>, List<TopupPeriodicity>) -> WithdrawDetails {
	override fun invoke(paymentAccounts: List<PaymentAccount>, topupPeriodicityList: List<TopupPeriodicity>): WithdrawDetails {
		// Takes the first active account's id, or null when none is active.
		return WithdrawDetails(topupPeriodicityList, paymentAccounts.find { it.isActive }?.id)
	}
}
