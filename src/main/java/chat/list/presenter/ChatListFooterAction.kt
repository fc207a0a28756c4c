/*
 * Asks the activity's presenter for the next page with the footer loading state when scrolling
 * reaches the list end.
 */
package chat.list.presenter

import app.ui.dialog.ViewState
import app.ui.skills.EndlessScrollListener
import com.selbenia.feelqueen.ui.activities.chat_list.ChatListActivity

class ChatListFooterAction(val activity : ChatListActivity) : EndlessScrollListener(10){

    override fun onLoadMore() {
        activity.presenter.loadMore(ViewState.FOOTER)
    }
}
