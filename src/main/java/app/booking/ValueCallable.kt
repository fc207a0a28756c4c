/*
 * Wraps a list by kind: 1 returns it as is, 0 wraps it in PaymentStatisticsInfo with a null first
 * argument, and other kinds wrap it in an Optional.
 */
package app.booking

import app.payment.PaymentStatisticsInfo
import app.result.Optional
import java.util.concurrent.Callable

class ValueCallable(
    val kind: Int, val value: List<Any>
) : Callable<Any> {
    override fun call(): Any {
        return when (kind) {
            1 -> value
            0 -> PaymentStatisticsInfo(null, value as List<app.payment.PaymentStatistics>)
            else -> Optional(value)
        }
    }

}
