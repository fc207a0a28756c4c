package chat

import android.os.Looper
import app.ui.dialog.ViewState
import chat.list.presenter.ChatListPresenter
import chat.list.presenter.ChatView
import com.selbenia.feelqueen.FQApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import start.BackendTest

/**
 * D1: two clients write to a master; the master's chat list (ChatListPresenter, GET users/{id}/chats) shows
 * both chats, newest first, and the chat search (ChatSearchPresenter) finds one by the companion's name.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListWithSearchTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    /** Work runs in place, but the list's delayed re-check (15 s later) runs off this thread instead of sleeping it. */
    @Before
    override fun runBackgroundWorkInPlace() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { it.run() } }
    }

    private fun writeTo(master: Int, phone: String, first: String, text: String) {
        backend.logIn(phone, first, "Client")
        val chats = component.chatInteractor()
        chats.sendMessage(chats.getMessages(master, null).blockingGet().id, text, 1).blockingGet()
    }

    @Test
    fun theMasterSeesBothChatsAndFindsOneByName() {
        val master = backend.logIn("+79991030601", "Olga", "Master", master = true)
        writeTo(master, "+79991030602", "Anna", "Hello!")
        Thread.sleep(1100)
        writeTo(master, "+79991030603", "Irina", "Are you free on Friday?")

        backend.logIn("+79991030601")
        val list = ChatListPresenter<ChatView>(component.chatInteractor(), component.resources())
        list.loadMore(ViewState.PANEL)
        shadowOf(Looper.getMainLooper()).idle()
        list.disposeAll()
        assertEquals(listOf("Irina Client", "Anna Client"), list.chats.map { it.companion.fullName })
        assertEquals(listOf("Are you free on Friday?", "Hello!"), list.chats.map { it.lastMessage?.text })

        val search = ChatSearchPresenter(component.chatInteractor(), component.resources())
        search.onQueryChanged("Anna")
        repeat(4) {
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Anna Client"), search.items.map { it.companion.fullName })
    }

    /** While the list is open it checks again every 15 s: a chat started after it loaded shows at the next check. */
    @Test
    fun aChatStartedLaterShowsAtTheNextCheck() {
        val master = backend.logIn("+79991030611", "Olga", "Master", master = true)
        writeTo(master, "+79991030612", "Anna", "Hello!")
        backend.logIn("+79991030611")
        val clock = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { clock }
        val list = ChatListPresenter<ChatView>(component.chatInteractor(), component.resources())
        list.loadMore(ViewState.PANEL)
        clock.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Anna Client"), list.chats.map { it.companion.fullName })

        runBackgroundWorkInPlace()
        Thread.sleep(1100)
        writeTo(master, "+79991030613", "Irina", "Are you free on Friday?")
        backend.logIn("+79991030611")
        RxJavaPlugins.setIoSchedulerHandler { clock }
        clock.advanceTimeBy(15, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Irina Client", "Anna Client"), list.chats.map { it.companion.fullName })
    }
}
