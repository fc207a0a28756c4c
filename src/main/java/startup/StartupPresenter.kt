package startup

import app.booking.UserSession
import app.mvp.view.BaseView
import app.prefs.MetroSyncPrefs

/**
 * What the start work (androidx.activity.b_2, kind 8) reads from the presenter that posts it.
 */
internal interface StartupPresenter {
    val settingsPreferences: MetroSyncPrefs
    val stringProvider: StartupStrings
    val sessionRepository: UserSession

    fun getView(): BaseView?
}
