package advert

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.di.AppComponent
import backend.BackendServer
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.selbenia.feelqueen.ui.activities.advert_new.NewAdvertActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** E2: a master fills the advert form (photo, type, text) and sends it; the server then holds the advert. */
@RunWith(RobolectricTestRunner::class)
class CreateAdvertTest {

    companion object {
        private val server = BackendServer()

        @BeforeClass @JvmStatic fun startServer() {
            server.start(0)
            server.setSystemProperties()
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @Before
    fun runBackgroundWorkInPlace() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @Test
    fun aMasterCreatesAnAdvertFromTheForm() {
        val component = FQApplication.appComponent
        val auth = AppComponent.authRepository(component)
        val users = AppComponent.userRepository(component)
        val phone = "+79990003344"
        val sent = auth.register(phone, "device-uuid").blockingGet()
        auth.updateUser(auth.login(phone, server.lastSmsCode(phone)).blockingGet())
        val account = users.getAccountSummary(sent.userId).blockingGet()
        account.firstName = "Maria"
        account.lastName = "Ivanova"
        account.inviteCode = null
        account.setIsMaster(1)
        users.registerUser(account).blockingGet()
        users.saveAccount(users.getAccountSummary(sent.userId).blockingGet())

        val form = Robolectric.buildActivity(NewAdvertActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        form.onImageReady(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), byteArrayOf(1, 2, 3, 4))
        form.onOptionSelected(form.presenter.getState().advertTypes.indexOf(AdvertOption.DISCOUNT))
        form.findViewById<EditText>(R.id.editDescription).setText("  Minus 20% on manicure this week  ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.findViewById<View>(R.id.btnCreateAd).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val held = component.advertService.searchAdvertsPaged(null, null, true, false, null, null, null, sent.userId, null, 20, 1)
            .blockingGet()
        assertEquals(1, held.size)
        assertEquals("Minus 20% on manicure this week", held[0].text)
        assertEquals(AdvertOption.DISCOUNT.id, held[0].typeId)
    }
}
