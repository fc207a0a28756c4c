package app.panels

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A master opens the Profile tab from the main screen, taps the menu button and picks "copy profile link";
 * the clipboard then holds a short link to this master's profile, and she stays on the main screen (no login
 * screen opens).
 */
@RunWith(RobolectricTestRunner::class)
class CopyProfileLinkTest : BackendTest() {

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aMasterCopiesTheProfileLink() {
        val master = backend.logIn("+79991040601", "Olga", "Master", master = true)
        FQApplication.appComponent.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        idle(11)
        backend.pickProfileOption(main, "profile_master", FQMenuOption.COPY_PROFILE_LINK)
        idle()

        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val link = Uri.parse(clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("https://app.example/profile/$master", link.getQueryParameter("link"))
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }
}
