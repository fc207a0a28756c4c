/*
 * Loads the payment result for an event and the payment id given at construction, subscribing on
 * the IO scheduler.
 */
package app.booking

import com.selbenia.feelqueen.domain.exceptions.ServerErrorException
import app.domain.event.Event2
import app.payment.PaymentResult2
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class PaymentLoader(private val repository: PaymentUseCase, private val paymentId: Int) :
	(Event2) -> Single<PaymentResult2> {
	override fun invoke(event: Event2): Single<PaymentResult2> {
		// An event without an id throws ServerErrorException from invoke itself, before any Single
		// exists.
		val eventId = event.id ?: throw ServerErrorException()
		return repository.paymentRepository.getProfileActivity(eventId, paymentId)
			.subscribeOn(Schedulers.io())
	}
}
