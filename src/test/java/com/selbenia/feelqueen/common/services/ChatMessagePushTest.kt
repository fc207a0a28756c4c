package com.selbenia.feelqueen.common.services

import android.app.Notification
import busevents.ChatMessageReceivedEvent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import notifications.NotificationHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client's first message to a master reaches the master as a chat push; handed to the app's messaging
 * service as the SDK hands it, it shows a notification with the sender and text that opens that chat, and
 * tells open screens on the event bus.
 */
@RunWith(RobolectricTestRunner::class)
class ChatMessagePushTest : BackendTest() {

    class MessageListener {
        var received = 0

        @Subscribe
        fun onMessage(event: ChatMessageReceivedEvent) {
            received++
        }
    }

    private val component get() = FQApplication.appComponent

    @Test
    fun aChatPushShowsTheMessageAndOpensTheChat() {
        val master = backend.logIn("+79991030701", "Olga", "Master", master = true)
        backend.logIn("+79991030702", "Anna", "Client")
        val chats = component.chatInteractor()
        val chatId = chats.getMessages(master, null).blockingGet().id
        chats.sendMessage(chatId, "Can I come at five?", 1).blockingGet()
        backend.logIn("+79991030701")

        // No chat screen is open here (one an earlier test left resumed in this process would still count).
        NotificationHelper.isChatScreenVisible = false
        val listener = MessageListener()
        EventBus.getDefault().register(listener)
        val shown = backend.deliverLastPush(master)
        EventBus.getDefault().unregister(listener)

        assertEquals("Anna Client", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Can I come at five?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(ChatMessagesActivity::class.java.name, opens.component!!.className)
        assertEquals(chatId, opens.getIntExtra("chat_id", -1))
        assertEquals(1, listener.received)
    }
}
