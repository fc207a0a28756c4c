package app.booking

import com.selbenia.feelqueen.domain.exceptions.ServerErrorException
import app.domain.event.Event2
import app.payment.PaymentResult2

internal class PaymentLoader(private val repository: PaymentUseCase, private val paymentId: Int) :
	(Event2) -> bl.k_2<PaymentResult2> {
	override fun invoke(event: Event2): bl.k_2<PaymentResult2> {
		// An event without an id fails as a server error before any payment request.
		val eventId = event.eventId ?: throw ServerErrorException()
		return repository.paymentRepository.loadPayment(paymentId, eventId)
			.g(sl.a_2.c)
	}
}
