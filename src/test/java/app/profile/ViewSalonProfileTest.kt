package app.profile

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.di.AppComponent
import app.domain.location.LocationAddress
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.user_profile.SalonProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/** B6: a client opens a salon's profile and sees its name and address. */
@RunWith(RobolectricTestRunner::class)
class ViewSalonProfileTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun theProfileShowsTheSalon() {
        backend.logIn("+79991020601", "Irina", "Admin")
        val salon = component.salonUseCase().salonRepository.createSalon("Rose Salon", "79991020601").blockingGet().id
        AppComponent.salonsRepository(component).createSalonLocation(salon, LocationAddress().apply {
            city = "Moscow"
            address = "Tverskaya street 5"
            lat = "55.76"
            lng = "37.60"
        }).blockingGet()
        backend.logIn("+79991020602", "Anna", "Client")

        val intent = Intent(RuntimeEnvironment.getApplication(), SalonProfileActivity::class.java)
            .putExtra("salon_id", salon)
        val screen = Robolectric.buildActivity(SalonProfileActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Rose Salon", screen.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("Moscow, Tverskaya street 5", screen.findViewById<TextView>(R.id.tvAddress).text.toString())
    }
}
