package payment.statistics

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.payment.Transaction
import app.ui.adapter.SkillOrTransactionAdapter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.finances.FinancesActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transactiondetails.TransactionDetailsFragment
import start.BackendTest

/**
 * I7: a master opens Finances, adds a manual income through the transaction dialog (POST
 * .../payment), and the statistics (GET .../payment/statistics) then show it in the month's header and list.
 */
@RunWith(RobolectricTestRunner::class)
class FinancesTransactionsTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun aManualIncomeShowsInTheMonthsStatistics() {
        backend.logIn("+79991060701", "Olga", "Master", master = true)
        val finances = Robolectric.buildActivity(FinancesActivity::class.java).setup().get()
        idle()
        val stats = finances.supportFragmentManager.findFragmentById(R.id.frameContent) as PaymentStatisticsFragment
        assertEquals(View.VISIBLE, stats.requireView().findViewById<View>(R.id.tvEmptyLabel).visibility)

        stats.requireView().findViewById<View>(R.id.fabAddNew).performClick()
        idle()
        val form = stats.parentFragmentManager.findFragmentByTag("transaction_details") as TransactionDetailsFragment
        form.requireView().findViewById<EditText>(R.id.editAmount).setText("1500")
        form.requireView().findViewById<EditText>(R.id.editDescription).setText("Home visit")
        form.requireView().findViewById<View>(R.id.btnAdd).performClick()
        idle()

        val header = stats.requireView()
        assertEquals(View.GONE, header.findViewById<View>(R.id.tvEmptyLabel).visibility)
        assertEquals("1", header.findViewById<TextView>(R.id.tvTotalEvents).text.toString())
        assertEquals(true, header.findViewById<TextView>(R.id.tvEarned).text.toString().let { it.startsWith("+") && it.contains("1") && it.contains("500") })
        val list = header.findViewById<RecyclerView>(R.id.recycler).adapter as SkillOrTransactionAdapter
        assertEquals(listOf("Home visit"), list.items!!.map { (it as Transaction).description })
    }
}
