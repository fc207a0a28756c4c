package app.booking

import app.payment.PaymentStatistics
import app.payment.PaymentStatisticsInfo

internal class StatisticsFlow(private val flow: PaymentUseCase) : (List<PaymentStatistics>) -> bl.k_2<PaymentStatisticsInfo> {
	override fun invoke(accounts: List<PaymentStatistics>): bl.k_2<PaymentStatisticsInfo> {
		// Balance loads only if authorized, payments enabled and account id is positive; a null id
		// counts as 0.
		return if (flow.accountStore.isAuthorized && flow.config.isPaymentEnabled && (flow.accountStore.currentAccountId ?: 0) > 0) {
			ml.h_2(flow.loadBalance(), PaymentBalanceMapper(accounts)::invoke)
		} else {
			ml.f_2(ValueCallable(0, accounts))
		}
	}
}
