package app.booking

import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.BackendTest

/**
 * D2: a client opens a chat with a master and sends a text through ChatInteractor (POST .../chats,
 * POST .../chats/{id}/messages); the master's chat, read through the same use case, holds the message.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTextMessageTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun aClientSendsATextAndTheMastersChatHoldsIt() {
        val master = backend.logIn("+79990005501")
        val client = backend.logIn("+79990005502")

        val chats = component.chatInteractor()
        val chat = chats.getMessages(master, null).blockingGet()
        chats.sendMessage(chat.id, "Can I come at five?", 1).blockingGet()

        backend.logIn("+79990005501")
        val seen = component.chatInteractor().searchMessages(chat.id, null).blockingGet()
        assertEquals(client, seen.companion.id)
        assertEquals(listOf("Can I come at five?"), seen.messages!!.map { it.text })
        assertEquals(listOf(client), seen.messages!!.map { it.senderId })
    }
}
