/*
 * Attaches the payment balance to the statistics only when the user is authorized, payments are
 * enabled and an account id is set.
 */
package app.booking

import app.payment.PaymentStatistics
import app.payment.PaymentStatisticsInfo
import io.reactivex.Single

internal class StatisticsFlow(private val flow: PaymentUseCase) : (List<PaymentStatistics>) -> Single<PaymentStatisticsInfo> {
	override fun invoke(accounts: List<PaymentStatistics>): Single<PaymentStatisticsInfo> {
		// A null account id counts as 0 and so takes the ValueCallable branch.
		return if (flow.accountStore.isAuthorized && flow.config.isPaymentEnabled && (flow.accountStore.currentAccountId ?: 0) > 0) {
			flow.getPaymentBalance().map(PaymentBalanceMapper(accounts)::invoke)
		} else {
			// No balance is fetched on this branch.
			Single.fromCallable(ValueCallable(0, accounts) as java.util.concurrent.Callable<PaymentStatisticsInfo>)
		}
	}
}
