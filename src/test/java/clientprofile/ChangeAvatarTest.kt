package clientprofile

import android.os.Looper
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * G4: a client picks a new photo on the profile (ClientProfileFragment.onImageLoaded hands it to the
 * ProfilePresenter); the profile then shows the uploaded avatar, and the server holds it as the user's avatar.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeAvatarTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun aClientUploadsANewAvatar() {
        val client = backend.logIn("+79991040501", "Anna", "Client")
        val screen = ViewRecorder(ProfileView::class.java)
        val presenter = ProfilePresenter<ProfileView>(component.profileUseCase(), component.eventUseCase(),
            component.resources(), component.loginPrefs())
        presenter.attachView(screen.view)

        presenter.uploadPhoto(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 1, 2, 3))
        shadowOf(Looper.getMainLooper()).idle()

        val avatar = screen.last("showName")[0] as String
        assertTrue(avatar, avatar.contains("/images/"))
        assertEquals(avatar, AppComponent.userRepository(component).getAccountSummary(client).blockingGet().avatar)
    }
}
