package app.panels

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/** B5: a client opens a master's profile and sees the master's name and the services the master offers. */
@RunWith(RobolectricTestRunner::class)
class ViewMasterProfileTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun theProfileShowsTheMasterAndHerServices() {
        val master = backend.logIn("+79991020501", "Olga", "Master", master = true)
        AppComponent.mastersRepository(component)
            .findMapPlaceByName(master, "Brows", "Shape and tint", null, 1200.0, 30).blockingGet()
        backend.logIn("+79991020502", "Anna", "Client")

        val intent = Intent(RuntimeEnvironment.getApplication(), MasterProfileActivity::class.java)
            .putExtra("master_id", master)
        val screen = Robolectric.buildActivity(MasterProfileActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Olga Master", screen.findViewById<TextView>(R.id.tvUserName).text.toString().trim())
        val profile = screen.supportFragmentManager.findFragmentById(R.id.container) as MasterProfileFragment
        assertEquals(listOf("Brows"), profile.presenter.master!!.services!!.map { it.title })
    }
}
