package launch

import androidx.activity.b_2
import app.booking.UserSession
import app.prefs.MetroSyncPrefs
import navigation.Navigator
import startup.StartupPresenter
import startup.StartupStrings
import java.lang.ref.WeakReference

/**
 * Keeps the view only through a weak reference. [start] runs the start work (b_2 kind 8), which
 * reads the settings, strings and session from here.
 */
internal class LaunchPresenterImpl<T : LaunchView>(
    private val interactor: UserSession,
    val router: Navigator,
    private val appPrefs: MetroSyncPrefs
) : LaunchPresenter<T>, StartupPresenter {

    private var viewRef: WeakReference<T>? = null

    override val settingsPreferences: MetroSyncPrefs
        get() = appPrefs

    override val stringProvider: StartupStrings = StartupStrings(appPrefs.context)

    override val sessionRepository: UserSession
        get() = interactor

    override fun attachView(view: T) {
        viewRef = WeakReference(view)
    }

    override fun getView(): T? = viewRef?.get()

    override fun start() {
        b_2(8, this).run()
    }

    // The launch screen shows no progress of its own; the animation runs until it navigates.
    override fun onShowProgress() {}

    // Called when the screen is destroyed: a late result then reaches no view.
    override fun onPickFromGallery() {
        viewRef?.clear()
    }
}
