package payment.accounts

import android.os.Looper
import app.payment.PaymentAccount
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder
import ui.model.IndexedItem

/**
 * A client's saved cards are listed by the payment-accounts screen (PaymentAccountsPresenterImpl); a
 * Google Pay token is saved as a card, "set as default" makes the server hold the chosen card as the
 * default, and "remove" deletes a card from the server and from the list shown.
 */
@RunWith(RobolectricTestRunner::class)
class ManagePaymentCardsTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Suppress("UNCHECKED_CAST")
    private fun shownCards(view: ViewRecorder<PaymentAccountsView>) =
        (view.last("showItems")[0] as List<IndexedItem>).map { it.item }.filter { it.type == 2 }

    @Test
    fun listsSetsDefaultAndRemovesCards() {
        backend.logIn("+79991050401", "Anna", "Client")
        val payments = FQApplication.appComponent.paymentUseCase()
        // two cards saved with the packets the card SDK sealed for them
        payments.makePayment("ANNA", false, "sealed-packet-1", "1230", "1111", 2).blockingGet()
        payments.makePayment("ANNA", false, "sealed-packet-2", "1131", "2222", 2).blockingGet()

        val screen = PaymentAccountsFragment()
        (RuntimeEnvironment.getApplication() as FQApplication).fragmentComponent.inject(screen)
        val presenter = screen.presenter
        val view = ViewRecorder(PaymentAccountsView::class.java)
        presenter.attachView(view.view)
        presenter.setGooglePayAvailable(false)
        idle()
        val (first, second) = shownCards(view)
        assertEquals(listOf("1111", "2222"), listOf(first.last4, second.last4))

        presenter.onTokenReceived("google-pay-token")
        idle()
        assertEquals(listOf(2, 2, 5), payments.getPaymentMethods().blockingGet().map { it.type })

        presenter.confirmDelete(second) // the options sheet's "set as default"
        idle()
        assertEquals(listOf("2222"), payments.getPaymentMethods().blockingGet().filter { it.isDefault }.map { it.last4 })

        presenter.requestDelete(first) // the options sheet's "remove"
        idle()
        assertEquals(listOf("2222"), shownCards(view).map(PaymentAccount::last4))
        assertEquals(listOf(2, 5), payments.getPaymentMethods().blockingGet().map { it.type })
    }
}
