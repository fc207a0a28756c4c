/*
 * Pairs a fetched balance with the statistics list captured at construction; StatisticsFlow maps
 * the balance Single through it.
 */
package app.booking

import app.payment.PaymentBalance
import app.payment.PaymentStatistics
import app.payment.PaymentStatisticsInfo

internal class PaymentBalanceMapper(private val accounts: List<PaymentStatistics>) : (PaymentBalance) -> PaymentStatisticsInfo {
	override fun invoke(paymentBalance: PaymentBalance): PaymentStatisticsInfo {
		return PaymentStatisticsInfo(paymentBalance, accounts)
	}
}
