/*
 * Checks the referral bonus from start to finish. The inviter's code is read off the invite
 * screen, and a second account registers with that code through the user repository. After logging
 * the inviter back in, the transactions screen's adapter must hold exactly one bonus, paid by the
 * friend. Each logIn replaces the stored session, so the order of the three logIns decides whose
 * data each screen loads.
 */
package referral

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.ui.adapter.TransactionListAdapter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.invite_info.InviteInfoActivity
import com.selbenia.feelqueen.ui.activities.referral_transactions.ReferralTransactionsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client reads her invite code on the invite screen (GET api/v2/invite-code); a friend registers
 * with it; the client's referral transactions screen then lists the bonus it earned her.
 */
@RunWith(RobolectricTestRunner::class)
class ReferralProgrammeTest : BackendTest() {

    /**
     * Moves the main looper's clock on by one second, running posted and delayed work that falls
     * due in that span.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun anInvitedFriendEarnsTheInviterABonus() {
        backend.logIn("+79991060801", "Anna", "Client")
        val invite = Robolectric.buildActivity(InviteInfoActivity::class.java).setup().get()
        idle()
        // Keeps only the text after the last space, so the code must be the label's last word; a
        // label with no space is taken whole.
        val code = invite.findViewById<TextView>(R.id.referralCode).text.toString().substringAfterLast(' ')

        // Without a name, logIn registers nothing, but it still logs the friend in and stores her
        // account under the returned id.
        val friend = backend.logIn("+79991060802")
        val users = AppComponent.userRepository(FQApplication.appComponent)
        val account = users.getAccountSummary(friend).blockingGet()
        account.firstName = "Irina"
        account.lastName = "Friend"
        account.inviteCode = code
        // The bonus comes from this registration, because the account carries the inviter's code.
        users.registerUser(account).blockingGet()

        // The inviter is logged in again so that the transactions screen loads her transactions,
        // not the friend's.
        backend.logIn("+79991060801")
        val intent = Intent(FQApplication.context, ReferralTransactionsActivity::class.java)
            .putExtra("virtual_balance", "5")
        val screen = Robolectric.buildActivity(ReferralTransactionsActivity::class.java, intent).setup().get()
        idle()
        val list = screen.findViewById<RecyclerView>(R.id.recycler).adapter as TransactionListAdapter
        // Flattens every group's transactions, and a null list counts as empty, so only real rows
        // are compared.
        val bonuses = list.groups!!.flatMap { it.transactions.orEmpty() }
        assertEquals(listOf("Irina Friend"), bonuses.map { it.payer })
        assertEquals(listOf(5.0), bonuses.map { it.amount })
    }
}
