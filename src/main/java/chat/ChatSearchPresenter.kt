/*
 * Fetches chat pages for a search query, sending it to the interactor as either a name or a phone
 * number.
 */
package chat

import app.booking.ChatInteractor
import app.chat2.Chat
import app.resources.ResourceProvider
import app.ui.digitsOnly
import io.reactivex.Observable
import paging.PagedListPresenter
import paging.PagedListView
import javax.inject.Inject

internal class ChatSearchPresenter @Inject constructor(
        val interactor: ChatInteractor,
        resManager: ResourceProvider) : PagedListPresenter<PagedListView<Chat>, Chat>(resManager, 40), ChatPresenter<PagedListView<Chat>> {

    override fun fetchPage(offset: Int, limit: Int, query: String): Observable<List<Chat>> {
        // Removes digits, whitespace and the characters -, +, ( and ), so only other characters
        // remain.
        val stripped = "[\\d\\s-+()]".toPattern().matcher(query).replaceAll("")
        // a query made only of digits and phone symbols is searched as a phone number
        val phone = if (stripped.isEmpty()) query.digitsOnly() else null
        // A query with any other character is searched whole as a name, for example "Anna 5", with
        // phone left null.
        val name = query.takeIf { stripped.isNotEmpty() }
        return interactor.getChatList(offset, limit, name = name, phone = phone).toObservable()
    }
}
