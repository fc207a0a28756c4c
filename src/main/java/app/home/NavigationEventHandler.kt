/*
 * Maps a tapped dashboard section to its destination, as a function object the section list can
 * call with the item's ItemState. Chats and both favorites variants go through methods on the
 * fragment, and CREATE_EVENT goes through its optional dashboardListener. Events, analytics and
 * finances start activities only when ActivityFinder finds an activity for the fragment.
 */
package app.home

import android.content.Intent
import com.selbenia.feelqueen.ui.activities.analytics.AnalyticsActivity
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import com.selbenia.feelqueen.ui.activities.finances.FinancesActivity
import app.ui.adapter.DashboardSectionType
import app.ui.adapter.ItemState
import navigation.ActivityFinder

class NavigationEventHandler(
    val screen: DashboardFragment,
) : (ItemState) -> Unit {
    override fun invoke(item: ItemState) {
        when (item.item) {
            DashboardSectionType.CHATS -> screen.openChats()
            // Only the events screen is started with a request code and the fragment, unlike
            // analytics and finances.
            DashboardSectionType.EVENTS ->
                if (ActivityFinder.findActivity(screen) != null) {
                    ActivityFinder.startActivity(
                        intent = Intent(screen.context, EventsActivity::class.java),
                        context = screen.context,
                        requestCode = REQUEST_CODE,
                        fragment = screen,
                    )
                }
            // One favorites screen serves both sections: true opens masters and false opens
            // clients.
            DashboardSectionType.CLIENTS -> screen.openFavorites(false)
            DashboardSectionType.MASTERS -> screen.openFavorites(true)
            DashboardSectionType.ANALYTICS ->
                if (ActivityFinder.findActivity(screen) != null) {
                    ActivityFinder.startActivity(
                        intent = Intent(screen.context, AnalyticsActivity::class.java),
                        context = screen.context,
                    )
                }
            DashboardSectionType.FINANCES ->
                if (ActivityFinder.findActivity(screen) != null) {
                    ActivityFinder.startActivity(
                        intent = Intent(screen.context, FinancesActivity::class.java),
                        context = screen.context,
                    )
                }
            // A null dashboardListener makes this tap do nothing; any other section type is
            // ignored as well.
            DashboardSectionType.CREATE_EVENT -> screen.dashboardListener?.onCreateEventClick()
            else -> {
            }
        }
    }

    private companion object {
        /**
         * Request code passed when starting the events activity.
         */
        const val REQUEST_CODE: Int = 121
    }
}
