package network

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import main.MainFragment
import main.SearchPresenter
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import start.BackendTest

/**
 * While the device is offline the main screen's requests don't go out (ConnectivityInterceptor) and its
 * service catalog stays unloaded; when the network comes back, the screen hears of it (the app's
 * NetworkCallback, BaseActivity's NetworkReceiver) and reloads the catalog.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectivityChangeTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The device's network comes or goes, as the system reports it to the registered callbacks. */
    private fun setConnected(connected: Boolean) {
        val manager = shadowOf(FQApplication.context.getSystemService(ConnectivityManager::class.java))
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        manager.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, state))
        val network = ShadowNetwork.newInstance(1)
        manager.networkCallbacks.forEach { if (connected) it.onAvailable(network) else it.onLost(network) }
        idle()
    }

    @Test
    fun theMainScreenReloadsWhenTheNetworkComesBack() {
        backend.logIn("+79991061301", "Anna", "Client")
        FQApplication.appComponent.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        // the launch screen opens the main screen, which starts while the device is offline
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle()
        setConnected(false)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        idle()
        val presenter = (main.supportFragmentManager.findFragmentByTag("main") as MainFragment).presenter as SearchPresenter<*>
        assertFalse(presenter.skillsLoaded)

        setConnected(true)
        assertTrue(presenter.skillsLoaded)
    }
}
