package app.favorites

import android.os.Looper
import app.domain.master.User
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * F1: a master opens the client list (UserListPresenter, as FavoritesActivity starts it), which is empty, adds a
 * client by phone and sees the client at the top of the list; reopened, the list loads the client from the server.
 */
@RunWith(RobolectricTestRunner::class)
class ClientListAddByPhoneTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    private fun openClientList(screen: ViewRecorder<UserListView>): UserListPresenter<UserListView> {
        val presenter = UserListPresenter<UserListView>(component.registerUseCase(), component.resources(), component.loginPrefs())
        presenter.attachView(screen.view)
        presenter.setButtonsState(false, false)
        shadowOf(Looper.getMainLooper()).idle()
        return presenter
    }

    @Test
    fun aMasterAddsAClientByPhone() {
        val client = backend.logIn("+79991040102", "Anna", "Client")
        backend.logIn("+79991040101", "Olga", "Master", master = true)

        val screen = ViewRecorder(UserListView::class.java)
        val presenter = openClientList(screen)
        assertEquals(listOf(true), screen.last("setEmptyState"))

        presenter.showPhoneConfirm("+79991040102", "9991040102", true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(client), presenter.users.map { it.id })
        assertEquals(listOf(1), screen.last("updateCount"))

        val reopened = ViewRecorder(UserListView::class.java)
        openClientList(reopened)
        @Suppress("UNCHECKED_CAST")
        val shown = reopened.last("showUsers")[0] as List<User>
        assertEquals(listOf("Anna Client"), shown.map { it.fullName.trim() })
    }
}
