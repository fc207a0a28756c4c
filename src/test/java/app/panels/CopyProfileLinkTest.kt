package app.panels

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import app.menuoptions.MenuOption
import app.menuoptions.MenuOptionsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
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
 * G5: a master opens the Profile tab from the main screen, taps the menu button and picks "copy profile link";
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
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_master") as MasterProfileFragment
        profile.requireView().findViewById<View>(R.id.btnOptions).performClick()
        idle()
        val menu = profile.parentFragmentManager.findFragmentByTag("options_bottom_sheet") as MenuOptionsFragment
        @Suppress("UNCHECKED_CAST")
        val options = menu.requireArguments().getSerializable("option_list") as ArrayList<MenuOption>
        while (shadowOf(main).nextStartedActivity != null) Unit
        menu.listener!!.onOptionSelected(options.first { it.menuOption == FQMenuOption.COPY_PROFILE_LINK })
        idle()

        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val link = Uri.parse(clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("https://app.example/profile/$master", link.getQueryParameter("link"))
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }
}
