/*
 * Emits true at once when online payment is enabled; otherwise it emits true only if
 * getPaymentCards returns at least one card.
 */
package app.booking

import io.reactivex.Single

internal class PaymentCheck(private val paymentHelper: PaymentUseCase) : (Boolean) -> Single<*> {
    override fun invoke(isOnlinePaymentEnabled: Boolean): Single<*> {
        return if (isOnlinePaymentEnabled) {
            Single.fromCallable { isOnlinePaymentEnabled }
        } else {
            paymentHelper.getPaymentCards().map { NonEmptyListPredicate(it) }
        }
    }
}
