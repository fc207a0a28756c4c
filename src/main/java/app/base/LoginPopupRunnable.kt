/*
 * When run on behalf of the owner activity, stores the login flag and pid on the application if it
 * is an FQApplication, logs a popup-button event, then may open the login screen.
 */
package app.base

import navigation.ActivityFinder
import com.selbenia.feelqueen.FQApplication
import analytics.Analytics
import navigation.Navigator

internal class LoginPopupRunnable(
    private val owner: BaseActivity, private val loggedIn: Boolean, loggedinPid: Int?, loggedinFqUserId: Int?
) : Runnable {
    private val loggedinPid: Int?

    public override fun run() {
        (owner.getApplication() as? FQApplication)?.networkReady = loggedIn
        (owner.getApplication() as? FQApplication)?.cachedPid = loggedinPid
        Analytics.getInstance().logEvent("LOGIN_NeedLogin_Popup_BUTTON_PRESSED")
        // The login screen opens only when ActivityFinder.find returns non-null for the owner.
        if (ActivityFinder.find(owner) != null) {
            Navigator.openLogin(owner, true)
        }
    }

    init {
        this.loggedinPid = loggedinPid
    }
}
