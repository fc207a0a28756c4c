package app.salon.payments

import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * H5: on the salon's billing-information tab (SalonPaymentsFragment's presenter) a Russian salon sees the
 * online-payment section and its connection state; asking to connect online payments, when the payment
 * provider does not answer, shows the error and opens no onboarding link.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectOnlinePaymentsTest : BackendTest() {

    @Test
    fun aFailedConnectShowsTheErrorAndOpensNoLink() {
        backend.logIn("+79991050201", "Irina", "Admin")
        FQApplication.appComponent.salonUseCase().salonRepository.createSalon("Iris Salon", "79991050201").blockingGet()
        backend.logIn("+79991050201")

        val screen = SalonPaymentsFragment()
        (RuntimeEnvironment.getApplication() as FQApplication).fragmentComponent.inject(screen)
        val view = ViewRecorder(PaymentsView::class.java)
        screen.presenter.attachView(view.view)
        screen.presenter.setSalonCountry("RU")
        screen.presenter.loadLegalInfo()
        assertEquals(listOf(true), view.last("setOnlinePaySectionVisible"))
        assertEquals(1, view.of("showConnectionState").size)

        screen.presenter.startPaymentConnect()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.last("showInfo")[0].toString().contains("503"))
        assertEquals(0, view.of("openLink").size)
    }
}
