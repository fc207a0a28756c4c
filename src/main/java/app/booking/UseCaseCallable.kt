package app.booking

import app.payment.PaymentType
import java.util.concurrent.Callable

/**
 * The payment use case's background read of the signed-in user for the payment lists
 * ([PaymentUseCase.loadPaymentData], mode 1): the payment types (payment_types) of the user stored on
 * the device.
 */
class UseCaseCallable(private val mode: Int, private val target: PaymentUseCase) : Callable<List<PaymentType>> {
    override fun call(): List<PaymentType> = target.userProvider.getCurrentAccount().paymentTypes.orEmpty()
        .mapNotNull { type -> PaymentType.values().firstOrNull { it.code == (type as? Number)?.toInt() } }
}
