package app.payment3

import android.os.Looper
import app.payment.PaymentAccount
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payment.accounts.PaymentAccountsFragment
import payment.accounts.PaymentAccountsView
import start.BackendTest
import start.ViewRecorder
import ui.model.IndexedItem

/**
 * Tapping "add card" in the payment list (PaymentPresenter.showPaymentMethods) asks the server for a
 * Stripe SetupIntent to open the PaymentSheet with; when the payment provider does not answer, the error is
 * shown, no PaymentSheet opens and no card is saved.
 */
@RunWith(RobolectricTestRunner::class)
class SaveCardWithPaymentSheetTest : BackendTest() {

    @Test
    fun noSetupIntentOpensNoPaymentSheet() {
        backend.logIn("+79991050501", "Anna", "Client")
        val screen = PaymentAccountsFragment()
        (RuntimeEnvironment.getApplication() as FQApplication).fragmentComponent.inject(screen)
        val view = ViewRecorder(PaymentAccountsView::class.java)
        screen.presenter.attachView(view.view)

        screen.presenter.onCardClicked(IndexedItem(PaymentAccount(1, "12", ""), 3)) // the list's add-card entry
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(view.last("showInfo")[0].toString().contains("503"))
        assertEquals(0, view.of("showPaymentInfo").size)
        assertEquals(0, FQApplication.appComponent.paymentUseCase().getPaymentMethods().blockingGet().size)
    }
}
