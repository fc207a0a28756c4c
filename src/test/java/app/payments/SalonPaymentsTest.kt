/*
 * Follows a completed salon event through to a shared bill. An admin creates a salon, adds a
 * master and books a cash event for a client, then marks the event completed. The payments screen
 * is reached through the main screen's Profile tab and the salon's first section. On that screen
 * the charge shows as a negative balance, and the bill-payment dialog's apply creates one bill.
 * Tapping the bill starts a share intent whose stream is a PDF in the external cache naming the
 * salon. The @Before scheduler swap lets work scheduled on new threads finish inside the looper
 * idles.
 */
package app.payments

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billpayment.BillPaymentFragment
import app.di.AppComponent
import app.payment.PaymentType
import app.profile.SalonProfileFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import com.selbenia.feelqueen.ui.activities.salon_payments.SalonPaymentsActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A salon admin whose master completed an event opens the Payments section of her salon's profile and
 * reaches the salon payments screen: the summary shows the service charge as the balance; the bill-payment
 * dialog's Done asks for a bill, which then shows in the bills list, and tapping it shares the bill's PDF.
 */
@RunWith(RobolectricTestRunner::class)
class SalonPaymentsTest : BackendTest() {

    /**
     * Every newThread scheduler becomes trampoline, so that work runs on the calling thread and is
     * complete before the next assertion.
     */
    @Before
    fun runNewThreadWorkInPlace() = RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }

    private val component get() = FQApplication.appComponent

    /**
     * The default is one second; longer waits are passed in where delayed loads must fire.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun theSalonSeesItsChargeGetsABillAndSharesItsPdf() {
        backend.logIn("+79991050101", "Irina", "Admin")
        val salons = component.salonUseCase().salonRepository
        // createSalon returns the new salon, whose id is used for the master and the event.
        val salonId = salons.createSalon("Lily Salon", "79991050101").blockingGet().id
        // Logs in again with the admin's phone so the calls that follow run in her session.
        backend.logIn("+79991050101")
        // Adds a master to the salon by phone and name; the returned id is the event's master.
        val master = salons.searchMedia(salonId, "+79991050102", "Eva", "Master", true, true).blockingGet().id
        // Logging in as the client yields its id, and the admin's session is restored on the next
        // line.
        val client = backend.logIn("+79991050103")
        backend.logIn("+79991050101")
        val date = "2027-02-01 10:00:00"
        // Books a cash event priced at 100.0, with the same date used for both date arguments.
        val event = AppComponent.eventsRepository(component).createEvent(master, salonId, client, null, date, null,
            LatLng(0.0, 0.0), false, null, null, null, null, date, PaymentType.CASH, null, 100.0, null, null).blockingGet().id
        // Completing the event as salon admin is what gives the salon a charge to pay.
        component.eventUseCase().updateEventStatus(event, EventStatus.COMPLETED, AccountRole.SALON_ADMIN).blockingGet()

        val payments = openSalonPayments()
        val summary = payments.supportFragmentManager.fragments.filterIsInstance<PaymentsFragment>().single().requireView()
        // The balance must be negative, a debt; for this 100.0 event its text begins with -5.
        assertTrue(summary.findViewById<TextView>(R.id.tvBalanceSectionAmount).text.startsWith("-5"))

        summary.findViewById<View>(R.id.btBalanceSectionPay).performClick()
        idle()
        // The dialog is a child of the payments fragment, found by its tag.
        val pay = payments.supportFragmentManager.fragments.filterIsInstance<PaymentsFragment>().single()
            .childFragmentManager.findFragmentByTag("bill_payment") as BillPaymentFragment
        pay.requireView().findViewById<View>(R.id.btnApply).performClick()
        idle()
        val bills = summary.findViewById<RecyclerView>(R.id.rvActs)
        // Reading rvActs from the summary view shows that the new bill lands in the list already
        // on screen.
        assertEquals(1, bills.childCount)

        // Drains every intent started so far, so the share intent is the next one read.
        while (shadowOf(payments).nextStartedActivity != null) Unit
        bills.getChildAt(0).findViewById<View>(R.id.tvPaymentAccount).performClick()
        idle()
        val share = shadowOf(payments).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared URI's last segment names the file inside the external cache dir, which is
        // where the PDF is expected.
        val pdf = payments.externalCacheDir!!.resolve(uri.lastPathSegment!!)
        // ISO-8859-1 maps every byte to one character, so binary PDF content reads without
        // decoding errors while the header and the salon name are searched.
        assertTrue(pdf.readText(Charsets.ISO_8859_1).let { it.startsWith("%PDF") && it.contains("Lily Salon") })
    }

    /** The stored admin's salon profile through the launch screen; its Payments section (the first) opens the salon payments. */
    private fun openSalonPayments(): SalonPaymentsActivity {
        // Sets the stored sex preference before the main screen opens.
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        // Eleven seconds moves the clock past the profile's delayed section load, since its
        // sections list is clicked next.
        idle(11)
        val profile = main.supportFragmentManager.findFragmentByTag("profile_salon") as SalonProfileFragment
        // Clears earlier started intents so the one read after the click belongs to the Payments
        // section.
        while (shadowOf(main).nextStartedActivity != null) Unit
        profile.requireView().findViewById<RecyclerView>(R.id.recyclerSections).getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SalonPaymentsActivity::class.java.name, intent.component!!.className)
        // Idles after setup so the payments screen's first load has run before the caller reads
        // it.
        return Robolectric.buildActivity(SalonPaymentsActivity::class.java, intent).setup().get().also { idle() }
    }
}
