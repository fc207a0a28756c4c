package androidx.appcompat.widget

import android.content.Context
import androidx.profileinstaller.ProfileInstaller
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity
import search2.CitySearchFragment

/**
 * One Runnable serves several posted actions. kind picks the branch, and target must have the type
 * that branch casts to, or a ClassCastException is thrown. A kind with no branch does nothing.
 */
class c1_2(
  @JvmField val kind: Int,
  @JvmField val target: Any,
) : Runnable {
  override fun run() {
    when (kind) {
      // The app's startup profile is written off the main thread.
      1 -> {
        val context = target as Context
        Thread { ProfileInstaller.writeProfile(context) }.start()
      }
      // The tutorial's fallback: the user picks the city by hand; the pick comes back to the
      // activity as its CityPickListener.
      6 -> {
        val activity = target as TutorialActivity
        CitySearchFragment.CitySearchFragmentFactory.newInstance(null, null)
          .show(activity.supportFragmentManager, "search_city")
      }
    }
  }
}
