/*
 * Seeds masters and a salon, opens the main screen, taps the first top-salons row on the home
 * fragment, and builds the salon profile from the intent that tap started, then checks its name
 * and address.
 */
package app.profile

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.user_profile.SalonProfileActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/** A client taps a salon on the home screen; the salon's profile shows its name and address. */
@RunWith(RobolectricTestRunner::class)
class ViewSalonProfileTest : BackendTest() {

    @Test
    fun theProfileShowsTheSalon() {
        backend.mastersAndASalonInTwoCities("+79991020601")

        val main = backend.openMainScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val home = main.supportFragmentManager.findFragmentByTag("main")!!.requireView()
        // The first top-salons row is expected to be the seeded salon.
        home.findViewById<RecyclerView>(R.id.recyclerTopSalons).getChildAt(0).performClick()
        val screen = Robolectric.buildActivity(SalonProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Runs the work posted during the profile's setup so its texts are filled.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Rose Salon", screen.findViewById<TextView>(R.id.tvUserName).text.toString())
        // The address is checked as city and street joined in one text.
        assertEquals("Moscow, Main street 1", screen.findViewById<TextView>(R.id.tvAddress).text.toString())
    }
}
