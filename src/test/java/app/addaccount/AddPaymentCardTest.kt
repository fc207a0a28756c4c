/*
 * The test sets up a master who is also a salon admin: it creates the salon through the salon
 * repository, logs in again and writes login prefs before the main screen opens. It then walks the
 * dashboard's finances card, the Finances screen's second page and the billing list's row to the
 * add-card screen. The top-up periods are checked twice: as the parcelable list in the intent, and
 * as the fee and minimum texts the built screen shows.
 */
package app.addaccount

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.payment.TopupPeriodicity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity
import com.selbenia.feelqueen.ui.activities.finances.FinancesActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payment.accounts.PaymentAccountsFragment
import start.BackendTest

/**
 * A salon admin who is also a master opens Finances from the journal's finances card, and on its billing
 * information tab taps "add card" (she has no card yet): the add-card screen offers the top-up periodicities the
 * server answers (GET api/v2/payment/topup/periodicity), each with its fee and minimum.
 */
@RunWith(RobolectricTestRunner::class)
class AddPaymentCardTest : BackendTest() {

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun theAddCardScreenGetsTheServersTopUpPeriods() {
        backend.logIn("+79991050301", "Irina", "Admin", master = true)
        FQApplication.appComponent.salonUseCase().salonRepository.createSalon("Iris Salon", "79991050301").blockingGet()
        backend.logIn("+79991050301")
        FQApplication.appComponent.loginPrefsProvider.get().apply {
            putString("logged_in_user_sex", "queen")
            putBoolean("logged_in_uk_phone_number", true) // a Russian number, as the login screen stores it
        }
        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        // 11 s of looper time lets the dashboard's delayed work run before its card is tapped.
        idle(11)
        // Drains the starts recorded so far, so the next one read is the Finances screen.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<android.view.View>(R.id.cardViewFinances).performClick()
        val finances = Robolectric.buildActivity(FinancesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        // The billing information tab is page 1 of the pager.
        finances.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idle()
        val billing = finances.supportFragmentManager.fragments.filterIsInstance<PaymentAccountsFragment>().single()
        // Exactly one laid-out row must have view type 3; single fails on none or on several, and
        // that row is then clicked.
        val rows = billing.requireView().findViewById<RecyclerView>(R.id.recyclerPaymentAccounts)
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { rows.getChildViewHolder(it).itemViewType == 3 }.performClick()
        idle()

        val intent = shadowOf(finances).nextStartedActivity
        assertEquals(AddPaymentAccountActivity::class.java.name, intent.component!!.className)
        val periods = intent.getParcelableArrayListExtra<TopupPeriodicity>("topup_periodicity_list")!!
        // The periods must arrive in the server's order: 1, 7 and 30.
        assertEquals(listOf(1, 7, 30), periods.map { it.periodicity })
        val screen = Robolectric.buildActivity(AddPaymentAccountActivity::class.java, intent).setup().get()
        idle()
        val shown = listOf(R.id.tvCommissionFirst, R.id.tvMinWithdrawalFirst, R.id.tvCommissionSecond, R.id.tvMinWithdrawalSecond)
            .map { screen.findViewById<TextView>(it).text.toString() }
        // Both fee texts must read exactly "5.0 %".
        assertEquals(listOf("5.0 %", "5.0 %"), listOf(shown[0], shown[2]))
        // The minimum texts are only checked for containing 10 and 25, so the rest of their format
        // is free; each assertion's message is the text that was shown.
        assertTrue(shown[1], shown[1].contains("10"))
        assertTrue(shown[3], shown[3].contains("25"))
    }
}
