/*
 * Shows a searchable, paged list of chats. Its presenter is injected and attached in onAttach, and
 * the host activity is the chat selection listener. The adapter is built from the context, and its
 * throttled click stream reports chosen chats to the host. Views found by id are cached until the
 * view is destroyed.
 */
package chat

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat2.Chat
import app.ui.adapter.AdvertViewHolder
import app.ui.adapter.ChatAdapter
import app.ui.adapter.LazyLoadingAdapter
import app.ui.dismissSafely
import observer.subscribe
import paging.BaseSearchFragment
import paging.PagedListView
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class ChatListFragment : BaseSearchFragment<Chat>() {

    @Inject @JvmField var presenter: ChatPresenter<PagedListView<Chat>>? = null
    var listener: ChatItemListener? = null
    var observer: LazyLoadingAdapter<Chat, in AdvertViewHolder<Chat>>? = null
    val viewCache = LinkedHashMap<Int, View>()

    interface ChatItemListener {
        fun onChatSelected(chat: Chat)
    }

    /**
     * Always true, so paging stays enabled for this list.
     */
    val keepAlive: Boolean = true

    override fun clearViewCache() = viewCache.clear()

    override fun getAdapter() = observer

    /**
     * Returns the cached view for an id, or looks it up once and caches it; ids that are not found
     * are not cached.
     */
    override fun getCachedView(resId: Int): View? = viewCache[resId] ?: view?.findViewById<View>(resId)?.also { viewCache[resId] = it }

    override fun createAdapter(): LazyLoadingAdapter<Chat, in AdvertViewHolder<Chat>>? {
        return context?.let {
            ChatAdapter(it).apply {
                // Only the first click in each one-second window passes, so a double tap selects a
                // chat once.
                messageClicks.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe({
                    dismissSafely()
                    listener?.onChatSelected(it)
                })
            }
        }
    }
    override fun setAdapter(adapter: LazyLoadingAdapter<Chat, in AdvertViewHolder<Chat>>?) {
        observer = adapter
    }

    override fun addItemSpacing(view: RecyclerView?) {
    }

    override val isPagingEnabled: Boolean get() {
        return keepAlive
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must happen before getPresenter, which throws while presenter is null.
        fragmentComponent?.inject(this)
        getPresenter().attachView(this)
        // Stays null when the host does not implement ChatItemListener, and clicks are then
        // ignored.
        listener = context as? ChatItemListener
    }

    /**
     * Throws when the dependency graph has not injected the presenter, in the same way as an
     * uninitialised lateinit property.
     */
    override fun getPresenter() = presenter ?: throw UninitializedPropertyAccessException("lateinit property presenter has not been initialized")

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are cleared before a new view is
        // created.
        clearViewCache()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }
}
