package advertlist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatCompanion
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.BackendTest

/**
 * E1: a client opens the Feed tab: the type chips show, a tap on "discount" leaves only the discount advert; she
 * likes it (the server holds her like), its chat icon opens a chat with the author and the author's name opens
 * the author's profile. No period sheet opens by itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp") // a screen tall enough to lay out every advert
class BrowseAdvertFeedTest : BackendTest() {

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @After
    fun realTimers() = RxJavaPlugins.setComputationSchedulerHandler(null)

    @Test
    fun theFeedFiltersByTypeLikesAndOpensChatAndAuthor() {
        val component = FQApplication.appComponent
        val masterId = backend.logIn("+79990004455", "Maria", "Ivanova", master = true)
        val discount = component.advertService.createAdvert("discount", null, false, "Minus 20% on pedicure", null, null).blockingGet()
        component.advertService.createAdvert("beauty_post", null, false, "My new studio", null, null).blockingGet()

        backend.logIn("+79990004466", "Anna", "Ivanova")
        val main = backend.openMainScreen()
        idle()
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_adverts
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("filter_advert_period"))
        val feed = main.supportFragmentManager.findFragmentByTag("adverts") as AdvertListFragment
        val list = feed.requireView().findViewById<RecyclerView>(R.id.recycler)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<TextView>(R.id.tvDescription) != null }
        assertEquals("rows of ${list.adapter?.itemCount} items", 2, rows().size)

        val chips = feed.requireView().findViewById<RecyclerView>(R.id.recyclerAdvertTypes)
        assertTrue(chips.childCount > 1)
        chips.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        val row = rows().single()
        assertEquals("Minus 20% on pedicure", row.findViewById<TextView>(R.id.tvDescription).text.toString())

        row.findViewById<View>(R.id.imageLike).performClick()
        idle()
        assertTrue(component.advertService.getAdvert(discount.id).blockingGet().isCurrentUserLikes)

        row.findViewById<View>(R.id.imageSendMessage).performClick()
        idle(2)
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ChatMessagesActivity::class.java.name, chat.component!!.className)
        assertEquals(masterId, (chat.getSerializableExtra(Intent.EXTRA_USER) as ChatCompanion).id)

        row.findViewById<View>(R.id.tvUserName).performClick()
        idle(2)
        assertEquals(masterId, shadowOf(main).nextStartedActivity.getIntExtra("master_id", -1))
    }
}
