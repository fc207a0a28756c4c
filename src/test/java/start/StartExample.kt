package start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: the host's part only. The backend stand-in runs on 127.0.0.1 and the
 * app's base-URL setting points at it; FQApplication and LaunchActivity start as on a device, and
 * the screen the start lands on is printed, its visible texts by view.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample : BackendTest() {

    @Test
    fun start() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The start work reads the session in the background and routes on the main thread.
        while (shadowOf(launch).peekNextStartedActivity() == null) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val intent = shadowOf(launch).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Started on ${screen.javaClass.simpleName}")
        printTexts(screen, screen.window.decorView)
    }

    private fun printTexts(screen: Activity, view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            val name = if (view.id != View.NO_ID) screen.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
            println("  $name: ${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(screen, view.getChildAt(i))
    }
}
