package app.repository

import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.BackendTest

/**
 * G1: a master attaches a catalog skill with its own price (SkillRepositoryImpl.listMapRegions,
 * POST api/master/attachSkills) and adds a custom service (findMapPlaceByName, POST .../services); the app's
 * own read path (UserRepositoryImpl.listAccountGroups / getCustomSkills) then shows both with those prices.
 */
@RunWith(RobolectricTestRunner::class)
class ManageServicesTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun aMasterSetsPricesOnACatalogSkillAndACustomService() {
        val master = backend.logIn("+79990006101")
        val skills = AppComponent.mastersRepository(component)
        val users = AppComponent.userRepository(component)

        val skill = skills.listMapOverlays().blockingGet().flatMap { it.skills.orEmpty() }.first()
        skill.setPrice(2750.0)
        skill.setDuration(45)
        skill.state = SkillState.NEW_ATTACHED
        skills.listMapRegions(listOf(skill)).blockingGet()
        skills.findMapPlaceByName(master, "Brows", "Shape and tint", null, 1200.0, 30).blockingGet()

        val attached = users.listAccountGroups(master).blockingGet()
        assertEquals(listOf(skill.id), attached.map { it.id })
        assertEquals(2750.0, attached[0].getPrice(), 0.001)
        assertEquals(45, attached[0].getDuration())
        val custom = users.getCustomSkills(master).blockingGet()
        assertEquals(listOf("Brows"), custom.map { it.title })
        assertEquals(1200.0, custom[0].getPrice(), 0.001)
    }
}
