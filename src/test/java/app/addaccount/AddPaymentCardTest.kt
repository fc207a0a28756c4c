package app.addaccount

import android.os.Looper
import app.payment.TopupPeriodicity
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * I1: the add-card screen's presenter (AddPaymentAccountPresenterImpl, as AddPaymentAccountActivity builds it)
 * shows the top-up periodicities the server offers; a valid card that the card SDK seals no cryptogram for
 * ends in the verification-failed message, and a 3-D Secure answer the server started no check for is shown
 * as its error: no card is saved and the screen does not finish.
 */
@RunWith(RobolectricTestRunner::class)
class AddPaymentCardTest : BackendTest() {

    @Test
    fun anUnsealedCardIsNotSaved() {
        backend.logIn("+79991050301", "Anna", "Client")
        val component = FQApplication.appComponent
        val payments = component.paymentUseCase()
        val presenter = AddPaymentAccountPresenterImpl<AddPaymentAccountView>(payments,
            component.resManagerProvider.get(), component.prefsProvider.get())
        val view = ViewRecorder(AddPaymentAccountView::class.java)
        presenter.attachView(view.view)

        presenter.setCards(ArrayList(payments.loadTopupPeriodicity().blockingGet()), true)
        assertEquals(1, (view.last("showCard")[0] as TopupPeriodicity).periodicity)
        assertEquals(7, (view.last("showPrimaryCard")[0] as TopupPeriodicity).periodicity)

        presenter.addCard("4242 4242 4242 4242", "12/30", "123", true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(component.resManagerProvider.get().verificationFailedMessage()), view.last("showInfo"))

        presenter.verify("1", "pa-res")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("No 3-D Secure step was started"), view.last("showMessage"))
        assertEquals(0, view.of("onSaveFinished").size)
        assertEquals(0, payments.getPaymentMethods().blockingGet().size)
    }
}
