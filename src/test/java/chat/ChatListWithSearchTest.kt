/*
 * Each client logs in, sends one message to the master, and leaves the session on that client, so
 * the master logs back in before anything is read. The first test then drives the chat list
 * through Robolectric: it opens the list from the journal, checks the order of the rows, searches
 * and taps a row. The second test builds the list presenter directly and swaps the Rx io scheduler
 * for a TestScheduler, so the timed re-check can be stepped by hand. Scheduler handlers set
 * through RxJavaPlugins are global, so each test sets the one it needs.
 */
package chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatCompanion
import app.ui.adapter.DashboardSectionType
import app.ui.dialog.ViewState
import chat.list.presenter.ChatListPresenter
import chat.list.presenter.ChatView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.chat_list.ChatListActivity
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit
import start.BackendTest

/**
 * Two clients write to a master; from the Journal's Messages section the master's chat list shows both
 * chats, newest first; its search finds one by the companion's name, and again after the field is cleared;
 * a tap on a row opens that chat.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListWithSearchTest : BackendTest() {

    /**
     * Read on every use rather than held, so each call gets the component FQApplication holds at
     * that moment.
     */
    private val component get() = FQApplication.appComponent

    /** Work runs in place, but the list's delayed re-check (15 s later) runs off this thread instead of sleeping it. */
    @Before
    override fun runBackgroundWorkInPlace() {
        // The executor runs each task on the calling thread, so io work, and the blockingGet calls
        // that wait on it, finish before the call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { it.run() } }
    }

    /**
     * Puts the default computation scheduler back after each test.
     */
    @After
    fun realTimers() = RxJavaPlugins.setComputationSchedulerHandler(null)

    /**
     * Moves the paused main looper forward by the given seconds, running every posted or delayed
     * task that falls due in that window.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Finds the chat with the master through getMessages(master, null), then sends the text into
     * it.
     */
    private fun writeTo(master: Int, phone: String, first: String, text: String) {
        backend.logIn(phone, first, "Client")
        val chats = component.chatInteractor()
        chats.sendMessage(chats.getMessages(master, null).blockingGet().id, text, 1).blockingGet()
    }

    /**
     * Reads only the child views the list has laid out, in screen order; mapNotNull drops any row
     * without a name view.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvUserName)?.text?.toString() }

    @Test
    fun theMasterSeesBothChatsFindsOneByNameAndOpensIt() {
        val master = backend.logIn("+79991030601", "Olga", "Master", master = true)
        writeTo(master, "+79991030602", "Anna", "Hello!")
        // Over a second between the two messages gives them different times, so the list has a
        // definite newest-first order.
        Thread.sleep(1100)
        writeTo(master, "+79991030603", "Irina", "Are you free on Friday?")
        // Switches back to the master, because writeTo left the second client logged in.
        backend.logIn("+79991030601")

        val journal = backend.openJournal()
        val main = journal.requireActivity()
        val sections = journal.requireView().findViewById<RecyclerView>(R.id.recyclerSections)
        // The Messages section's view holder must already be bound at this index, or the !! fails.
        val messages = journal.sectionsAdapter!!.items!!.indexOfFirst { it.item == DashboardSectionType.CHATS }
        sections.findViewHolderForAdapterPosition(messages)!!.itemView.performClick()
        idle(2)
        // Robolectric only records the started intent, so the chat list activity is built from it
        // here.
        val chatList = Robolectric.buildActivity(ChatListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        val rows = chatList.findViewById<RecyclerView>(R.id.recyclerChats)
        assertEquals(listOf("Irina Client", "Anna Client"), names(rows))

        chatList.findViewById<View>(R.id.imageSearch).performClick()
        idle()
        val search = chatList.supportFragmentManager.findFragmentByTag("search_chat") as ChatListFragment
        val field = search.requireView().findViewById<EditText>(R.id.editSearch)
        // Types the text, waits 2 s on the main looper, then reads the names the search fragment's
        // observer holds.
        fun find(text: String): List<String?> {
            field.setText(text)
            idle(2)
            return search.observer!!.items.orEmpty().map { it.companion.fullName }
        }
        assertEquals(listOf("Anna Client"), find("Anna"))
        // Clearing the field comes between the two searches, so the second one checks that search
        // still works after the field is emptied.
        find("")
        assertEquals(listOf("Irina Client"), find("Irina"))
        search.dismiss()
        idle()

        // After the search closes, the top row is the newest chat, so the tap should open that
        // chat.
        rows.getChildAt(0).performClick()
        val opened = shadowOf(chatList).nextStartedActivity
        assertEquals(ChatMessagesActivity::class.java.name, opened.component!!.className)
        assertEquals("Irina Client", (opened.getSerializableExtra(Intent.EXTRA_USER) as ChatCompanion).fullName)
    }

    /** While the list is open it checks again every 15 s: a chat started after it loaded shows at the next check. */
    @Test
    fun aChatStartedLaterShowsAtTheNextCheck() {
        val master = backend.logIn("+79991030611", "Olga", "Master", master = true)
        writeTo(master, "+79991030612", "Anna", "Hello!")
        backend.logIn("+79991030611")
        // Io work queued on this scheduler waits until triggerActions or advanceTimeBy runs it.
        val clock = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { clock }
        val list = ChatListPresenter<ChatView>(component.chatInteractor(), component.resources())
        list.loadMore(ViewState.PANEL)
        // Runs only the tasks due now; the re-check scheduled 15 s ahead stays queued.
        clock.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Anna Client"), list.chats.map { it.companion.fullName })

        // Work runs in place again, because writeTo's blockingGet would wait forever on a
        // TestScheduler that nothing advances.
        runBackgroundWorkInPlace()
        Thread.sleep(1100)
        writeTo(master, "+79991030613", "Irina", "Are you free on Friday?")
        backend.logIn("+79991030611")
        // The clock goes back before time moves, so io work started by the re-check also queues on
        // it and runs within the same 15 s advance.
        RxJavaPlugins.setIoSchedulerHandler { clock }
        clock.advanceTimeBy(15, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Irina Client", "Anna Client"), list.chats.map { it.companion.fullName })
    }
}
