/*
 * The client opens a chat with the master by sending a text, then the master reaches that chat
 * through the Journal's Messages section, the chat list and the chat screen, each activity built
 * from the intent the one before started. The master's text is sent with the input's send button,
 * and the image comes from a faked gallery result and a faked crop result. The client then reads
 * the chat back from the server.
 */
package app.booking

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.DashboardSectionType
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.chat_list.ChatListActivity
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import com.stfalcon.chatkit.messages.MessageInput
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client has written to a master; the master opens the chat from the Journal's Messages list, types and
 * sends a text and picks an image from the gallery (cropped); the client's chat on the server holds both.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTextMessageTest : BackendTest() {

    /**
     * A getter, so each use reads the component current at that moment.
     */
    private val component get() = FQApplication.appComponent

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Clears any computation-scheduler handler, so later tests run on RxJava's own computation
     * scheduler.
     */
    @After
    fun realTimers() = RxJavaPlugins.setComputationSchedulerHandler(null)

    @Test
    fun theMasterSendsATextAndAnImageThatReachTheClientsChat() {
        val master = backend.logIn("+79990005501", "Olga", "Master", master = true)
        backend.logIn("+79990005502", "Anna", "Client")
        val chat = component.chatInteractor().getMessages(master, null).blockingGet()
        // Sends as type 1, the same type the master's text must read back with at the end.
        component.chatInteractor().sendMessage(chat.id, "Can I come at five?", 1).blockingGet()

        backend.logIn("+79990005501")
        val journal = backend.openJournal()
        val main = journal.requireActivity()
        // The section's position in the adapter, used to find its row in the recycler.
        val messages = journal.sectionsAdapter!!.items!!.indexOfFirst { it.item == DashboardSectionType.CHATS }
        journal.requireView().findViewById<RecyclerView>(R.id.recyclerSections)
            .findViewHolderForAdapterPosition(messages)!!.itemView.performClick()
        idle(2)
        val list = Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        list.findViewById<RecyclerView>(R.id.recyclerChats).getChildAt(0).performClick()
        val screen = Robolectric.buildActivity(ChatMessagesActivity::class.java, shadowOf(list).nextStartedActivity)
            .setup().get()
        idle()

        val input = screen.findViewById<MessageInput>(R.id.input)
        input.inputEditText.setText("Yes, see you at five")
        // The input's third child is the button that sends the typed text.
        input.getChildAt(2).performClick()
        idle()

        // Granted before the attachment tap, so the gallery pick can start.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The first child opens the gallery for a result. Its reply starts the crop screen, which
        // is read next.
        input.getChildAt(0).performClick()
        val gallery = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/images/7")))
        val crop = shadowOf(screen).nextStartedActivityForResult
        // Writes a 4×4 JPEG into the app's files under the name the crop result reports, so the
        // chat screen has a real image to send.
        screen.openFileOutput("cropped.jpg", 0).use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("image_name", "cropped.jpg"))
        idle()

        backend.logIn("+79990005502")
        // Read as the client. Only the master's messages are kept, so the client's opening text is
        // left out.
        val sent = component.chatInteractor().searchMessages(chat.id, null).blockingGet().messages!!
            .filter { it.senderId == master }
        // One text (type 1) and one image (type 2) must have arrived.
        assertEquals(setOf(1, 2), sent.map { it.typeId }.toSet())
        assertEquals("Yes, see you at five", sent.single { it.typeId == 1 }.text)
    }
}
