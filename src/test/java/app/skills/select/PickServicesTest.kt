package app.skills.select

import android.content.Intent
import android.os.Looper
import android.view.View
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.search_results.SearchResultsActivity
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * B4: on the services picker opened for a search, the client ticks a service of the catalog and
 * applies; the search results open for that service.
 */
@RunWith(RobolectricTestRunner::class)
class PickServicesTest : BackendTest() {

    @Test
    fun theTickedServiceOpensTheSearch() {
        backend.logIn("+79991020401", "Anna", "Client")
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectSkillsActivity::class.java)
            .putExtra("categories", ArrayList<SkillCategory>())
            .putExtra("is_for_search_masters", true)
        val screen = Robolectric.buildActivity(SelectSkillsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val presenter = screen.presenter as SelectSkillsPresenterImpl<*>
        val nails = presenter.categories.first { it.title == "Nails" }
        presenter.toggleSkill(nails.subSkills!!.first { it.title == "Manicure" }, true)

        // a tap counts only after a moment on screen (taps closer together than 0.7 s are dropped)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.btnApply).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(SearchResultsActivity::class.java.name, opened?.component?.className)
        @Suppress("UNCHECKED_CAST")
        val searched = opened!!.getSerializableExtra("all_skills") as ArrayList<SkillCategory>
        assertEquals(listOf("Nails"), searched.map { it.title })
        assertEquals(listOf("Manicure"), searched[0].subSkills!!.map { it.title })
    }
}
