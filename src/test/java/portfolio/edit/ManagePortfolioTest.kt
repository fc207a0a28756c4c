package portfolio.edit

import android.os.Looper
import app.di.AppComponent
import app.portfolio.model.Portfolio
import app.search2.ResultKind
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import portfolio.ui.PortfolioGridPresenter
import portfolio.ui.PortfolioGridView
import start.BackendTest
import start.ViewRecorder

/**
 * G2: a master adds a work with a photo and a tag on the work form (PortfolioPresenterImpl, as NewPortfolioActivity
 * drives it), edits it (new title, a second photo, another tag) and deletes it; after each step a client who opens
 * the master's portfolio grid (PortfolioGridPresenter) sees the work as the server now holds it.
 */
@RunWith(RobolectricTestRunner::class)
class ManagePortfolioTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    private val photo = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The master opens the work form on [work] (null: a new work). */
    private fun openForm(screen: ViewRecorder<PortfolioEditContract>, work: Portfolio?): PortfolioPresenterImpl<PortfolioEditContract> {
        backend.logIn("+79991040301")
        val form = PortfolioPresenterImpl<PortfolioEditContract>(component.profileUseCase(), component.resources(), component.loginPrefs())
        form.attachView(screen.view)
        form.showPortfolioDetails(null, 0, work, null, null)
        return form
    }

    /** What a client sees in the master's portfolio grid. */
    private fun clientSees(master: Int): List<Portfolio> {
        backend.logIn("+79991040302")
        val screen = ViewRecorder(PortfolioGridView::class.java)
        val grid = PortfolioGridPresenter<PortfolioGridView>(component.skillMergeTask(), component.resources(), component.loginPrefs())
        grid.attachView(screen.view)
        grid.setServiceProviderType(ResultKind.USER)
        grid.setServiceProviderId(master)
        grid.loadData()
        idle()
        @Suppress("UNCHECKED_CAST")
        return ArrayList(screen.last("showItems")[0] as List<Portfolio>)
    }

    @Test
    fun aMasterAddsEditsAndDeletesAWork() {
        val master = backend.logIn("+79991040301", "Olga", "Master", master = true)
        backend.logIn("+79991040302", "Anna", "Client")
        val (nails, brows) = AppComponent.mastersRepository(component).listMapOverlays().blockingGet()
            .flatMap { it.skills.orEmpty() }.take(2)

        val newForm = ViewRecorder(PortfolioEditContract::class.java)
        openForm(newForm, null).apply {
            showPreviewImage(null, photo)
            showCategories(listOf(SkillCategory(nails.id, nails.title)))
            showErrorMessage("Spring nails")
        }
        idle()
        assertTrue("$newForm", newForm.called("showPortfolio"))
        val added = clientSees(master).single()
        assertEquals("Spring nails", added.title)
        assertEquals(1, added.images!!.size)
        assertEquals(listOf(nails.id), added.tags!!.map { it.id })

        val editForm = ViewRecorder(PortfolioEditContract::class.java)
        openForm(editForm, added).apply {
            showPreviewImage(null, photo)
            showCategories(listOf(SkillCategory(brows.id, brows.title)))
            showErrorMessage("Summer nails")
        }
        idle()
        assertTrue("$editForm", editForm.called("showPortfolio"))
        val edited = clientSees(master).single()
        assertEquals("Summer nails", edited.title)
        assertEquals(2, edited.images!!.size)
        assertEquals(listOf(brows.id), edited.tags!!.map { it.id })

        val deleteForm = ViewRecorder(PortfolioEditContract::class.java)
        openForm(deleteForm, edited).hideProgress()
        idle()
        assertTrue("$deleteForm", deleteForm.called("showUnsavedChanges"))
        assertEquals(emptyList<Portfolio>(), clientSees(master))
    }
}
