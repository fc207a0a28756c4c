package app.favorites

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A master opens the Journal's "My clients", which is empty, adds a client by phone and sees the client
 * listed; reopened, the list loads the client from the server.
 */
@RunWith(RobolectricTestRunner::class)
class ClientListAddByPhoneTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** "My clients", opened from the Journal tab through the launch screen. */
    private fun myClients(): FavoritesActivity {
        return backend.openJournalSection(R.string.dashboard_my_clients_section_title).also { idle() }
    }

    private fun names(screen: FavoritesActivity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerUsers)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvUserName).text.toString().trim() }
    }

    @Test
    fun aMasterAddsAClientByPhone() {
        backend.logIn("+79991040102", "Anna", "Client")
        backend.logIn("+79991040101", "Olga", "Master", master = true)

        val screen = myClients()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvEmpty).visibility)
        screen.findViewById<PhoneEditText>(R.id.etPhone).setPhoneNumber("+79991040102")
        screen.findViewById<View>(R.id.btnAdd).performClick()
        idle()
        assertEquals(listOf("Anna Client"), names(screen))

        assertEquals(listOf("Anna Client"), names(myClients()))
    }
}
