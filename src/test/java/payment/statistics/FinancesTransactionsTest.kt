/*
 * Walks a master's finances through the real screens. The dashboard tab of the main screen leads
 * to the journal's finances card, whose activity hosts PaymentStatisticsFragment. Each add opens
 * TransactionDetailsFragment from the add button, fills its spinners and fields, and submits. The
 * statistics header and list are then read back. A row tap reopens the same tagged fragment
 * showing that transaction, and removal goes through a confirmation dialog whose delete button is
 * found by its text. Between steps the main looper's clock is advanced so delayed posts and server
 * replies are handled.
 */
package payment.statistics

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.finances.FinancesActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import transactiondetails.TransactionDetailsFragment
import start.BackendTest
import start.EventScreen

/**
 * A master opens Finances from the journal's finances card and adds a manual income and a manual expense
 * through the transaction dialog (POST .../payment); the month's statistics (GET .../payment/statistics)
 * count them and list each with its own category and text; the income's details show it as revenue, and its
 * Remove button, once confirmed, deletes it.
 */
@RunWith(RobolectricTestRunner::class)
class FinancesTransactionsTest : BackendTest() {

    /**
     * Advances the looper clock by a second, so work posted with short delays runs as well as work
     * already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun manualIncomeAndExpenseShowWithTheirTypeAndText() {
        backend.logIn("+79991060701", "Olga", "Master", master = true)
        FQApplication.appComponent.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        // Eleven seconds of looper time, well past the plain idle, so anything the dashboard posts
        // with longer delays runs before the card is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // Drains every intent started so far, so the next nextStartedActivity is the one the
        // finances card starts.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.cardViewFinances).performClick()
        val finances = Robolectric.buildActivity(FinancesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        val stats = finances.supportFragmentManager.findFragmentById(R.id.frameContent) as PaymentStatisticsFragment

        // type and category are spinner positions. The type is selected and idled before the
        // category is set, so whatever the type selection posts runs first.
        fun add(type: Int, category: Int, amount: String, text: String) {
            stats.requireView().findViewById<View>(R.id.fabAddNew).performClick()
            idle()
            // The form is looked up by its tag in the statistics fragment's parent fragment
            // manager.
            val form = (stats.parentFragmentManager.findFragmentByTag("transaction_details") as TransactionDetailsFragment).requireView()
            form.findViewById<Spinner>(R.id.spinnerTransactionType).setSelection(type)
            idle()
            form.findViewById<Spinner>(R.id.spinnerPaymentPurpose).setSelection(category)
            form.findViewById<EditText>(R.id.editAmount).setText(amount)
            form.findViewById<EditText>(R.id.editDescription).setText(text)
            form.findViewById<View>(R.id.btnAdd).performClick()
            idle()
        }
        add(0, 0, "2500", "Wedding make-up") // Revenue, Service
        add(1, 2, "700", "Brow henna") // Expense, Goods

        val header = stats.requireView()
        // Two transactions were added, so the header total reads 2; after the removal below it
        // reads 1.
        assertEquals("2", header.findViewById<TextView>(R.id.tvTotalEvents).text.toString())
        val list = header.findViewById<RecyclerView>(R.id.recycler)
        // Only rows the RecyclerView has laid out are read.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun TextView.shown() = text.toString()
        // Compared as sets, so the order of the rows is not asserted.
        assertEquals(setOf(listOf("Service", "Wedding make-up"), listOf("Goods", "Brow henna")),
            rows.map { listOf(it.findViewById<TextView>(R.id.tvPaymentType).shown(), it.findViewById<TextView>(R.id.tvPayer).shown()) }.toSet())

        // single fails the test unless exactly one row carries this text.
        rows.single { it.findViewById<TextView>(R.id.tvPayer).shown() == "Wedding make-up" }.performClick()
        idle()
        val details = (stats.parentFragmentManager.findFragmentByTag("transaction_details") as TransactionDetailsFragment).requireView()
        // Reopened, the income has the credit type string selected in the type spinner, which is
        // how it shows as revenue.
        assertEquals(finances.getString(R.string.transaction_type_credit), details.findViewById<Spinner>(R.id.spinnerTransactionType).selectedItem)
        assertEquals("Wedding make-up", details.findViewById<EditText>(R.id.editDescription).text.toString())

        details.findViewById<View>(R.id.btnRemove).also { assertEquals(View.VISIBLE, it.visibility) }.performClick()
        idle()
        // Walks the latest dialog's views to the one Button labelled with the delete action
        // string; single fails if there is none or more than one.
        EventScreen.views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<Button>()
            .single { it.text == finances.getString(R.string.generic_delete_action) }.performClick()
        // Confirming the delete brings the header total back down from 2 to 1.
        idle()
        assertEquals("1", header.findViewById<TextView>(R.id.tvTotalEvents).text.toString())
    }
}
