package app.panels

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * G5: a master opens the own profile (MasterProfilePresenter, as MasterProfileFragment drives it) and picks "copy
 * profile link" in its menu; the clipboard then holds a short link that leads to this master's profile.
 */
@RunWith(RobolectricTestRunner::class)
class CopyProfileLinkTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun aMasterCopiesTheProfileLink() {
        val master = backend.logIn("+79991040601", "Olga", "Master", master = true)
        val screen = ViewRecorder(ProfileView::class.java)
        val presenter = MasterProfilePresenter<ProfileView>(component.profileUseCase(), component.eventUseCase(),
            component.salonUseCase(), component.resources(), component.shareHelper(), component.shareHelper(),
            component.loginPrefs())
        presenter.attachView(screen.view)
        presenter.setMasterArgs(master, false, false)
        presenter.loadProfile()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(master, presenter.master?.id)

        presenter.onMenuOptionSelected(FQMenuOption.COPY_PROFILE_LINK)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue("$screen", screen.called("showSuccess"))
        val clipboard = component.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val link = Uri.parse(clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("https://app.example/profile/$master", link.getQueryParameter("link"))
    }
}
