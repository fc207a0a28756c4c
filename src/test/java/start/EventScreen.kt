/*
 * Drives the event details screen's pickers as a user would. pickService opens the services
 * screen, ticks a row by its visible title and hands the result back. pickTime opens the date
 * sheet, picks the day two days ahead and takes the first free hour. Robolectric only records
 * started activities, so the next screen is built from the recorded intent. Results reach the
 * event screen only through receiveResult, and the looper is idled after each tap so posted work
 * lands before the next step.
 */
package start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.service_provider_categories.ServiceProviderCategoriesActivity
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import timeslot.SelectDateTimeFragment

/** The event screen's pickers as a user works them: the services screen and the date sheet. */
object EventScreen {

    /**
     * Runs main-looper work due within one second.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** [root] and every view under it. */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps "Choose services", ticks [title] on the services screen and applies it. */
    fun pickService(screen: EventDetailsActivity, title: String) {
        screen.findViewById<View>(R.id.btnSelectSkills).performClick()
        idle()
        // Takes the intent the tap recorded and removes it from Robolectric's queue.
        val asked = shadowOf(screen).nextStartedActivity
        val services = Robolectric.buildActivity(ServiceProviderCategoriesActivity::class.java, asked).setup().get()
        idle()
        val list = services.findViewById<RecyclerView>(R.id.recycler)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Searches each row's whole subtree for a TextView whose text equals title exactly.
        rows.firstOrNull { row -> views(row).any { (it as? TextView)?.text?.toString() == title } }.let {
            // On failure, the message lists every row's texts to show what was offered.
            assertNotNull("$title not in ${rows.map { r -> views(r).filterIsInstance<TextView>().map { t -> t.text } }}", it)
            it!!.performClick()
        }
        services.findViewById<View>(R.id.btnApplySkills).performClick()
        // Robolectric does not return results by itself, so the services screen's result code and
        // intent are handed to the event screen here.
        shadowOf(screen).receiveResult(asked, shadowOf(services).resultCode, shadowOf(services).resultIntent)
        idle()
    }

    /** Taps "Choose date", the day after tomorrow on the sheet's calendar and the first hour offered; returns it. */
    fun pickTime(screen: EventDetailsActivity): String {
        screen.findViewById<View>(R.id.btnSelectDate).performClick()
        idle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("select_date_time_bottom_sheet") as SelectDateTimeFragment
        val day = LocalDate.now().plusDays(2)
        val calendar = sheet.requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
        // When the day falls in the next month, for example 30 April giving 2 May or 31 December
        // giving 2 January, one tap on ">" shows that month.
        if (day.month != LocalDate.now().month) views(calendar).filterIsInstance<TextView>().first { it.text == ">" }.performClick()
        // Only enabled day cells whose text is the day number count; the first match is tapped.
        views(calendar).filterIsInstance<CheckedTextView>().first { it.isEnabled && it.text.toString() == "${day.dayOfMonth}" }
            .performClick()
        idle()
        val hours = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerHours)
        // Fails with a message if the chosen day offers no hour.
        assertTrue("no free hour offered", hours.childCount > 0)
        hours.getChildAt(0).performClick()
        idle()
        // Returns the date label as the event screen shows it after the choice.
        return screen.findViewById<TextView>(R.id.tvDate).text.toString()
    }
}
