/*
 * Shows a paged list of chats with pull-to-refresh, a search dialog and an error panel, and
 * forwards each user action to a presenter that answers through the ChatView callbacks below.
 * setupComponent builds the presenter from providers on the app component and attaches this
 * activity as its view, while setupViews wires the RecyclerView, adapter and listeners. onStart
 * reloads the chats and onStop disposes the presenter's work, so that work only runs while the
 * screen is visible. A fresh start loads the first page, and a recreated activity restores from
 * the cache the presenter saved in onSaveInstanceState. Picking a chat opens its messages with
 * request code 300, and an OK result makes the presenter locate the selected chat.
 */
package com.selbenia.feelqueen.ui.activities.chat_list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.base.BasePresenter
import chat.ChatListFragment
import chat.list.presenter.ChatListFooterAction
import chat.list.presenter.ChatListPresenter
import chat.list.presenter.ChatListView
import chat.list.presenter.ChatView
import chat.list.presenter.ChatSelectedHandler
import com.selbenia.feelqueen.R
import app.ui.adapter.ChatAdapter
import app.di.ActivityComponent
import app.di.AppComponent
import app.booking.ChatInteractor
import kotlinx.android.synthetic.main.activity_chat_list.*
import app.chat2.Chat
import app.mvp.view.BaseView
import navigation.Navigator
import observer.subscribe as subscribeSafely
import ui.spacing.TopSpacingDecoration
import app.ui.dialog.ViewState
import app.ui.dimenPx
import app.ui.runSafely
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ChatListActivity : BaseActivity(), ChatView,
    ChatListFragment.ChatItemListener {

    @Inject
    lateinit var presenter: ChatListView<ChatView>

    private var adapter: ChatAdapter? = null
    /**
     * Kept in a field so that a repeated setupViews adds no second scroll listener, and so that
     * showRetry can reset its request flag.
     */
    private var scrollListener: ChatListFooterAction? = null

    /**
     * Bound to btnRetry; it asks the presenter for the next page, using the panel view state.
     */
    private val retryAction: () -> Unit = {
        presenter.loadMore(ViewState.PANEL)
    }

    private val searchAction: () -> Unit = {
        ChatListFragment().show(supportFragmentManager, "search_chat")
    }

    override fun getLayoutId() = R.layout.activity_chat_list

    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    override fun setupViews() {
        imageBack?.setOnClickListener { onBackPressed() }
        setOnClickListeners(retryAction, btnRetry)
        recyclerChats?.setHasFixedSize(true)
        recyclerChats?.addItemDecoration(
            TopSpacingDecoration(
                dimenPx(R.dimen.padding_small_6),
                6
            )
        )
        recyclerChats?.layoutManager = LinearLayoutManager(this)
        if (scrollListener == null) {
            val listener = ChatListFooterAction(this)
            scrollListener = listener
            recyclerChats?.addOnScrollListener(listener)
        }
        adapter = ChatAdapter(this)
        recyclerChats?.adapter = adapter
        // throttleFirst lets only the first click in each one-second window reach
        // ChatSelectedHandler, so a quick double tap opens one chat screen.
        adapter?.messageClicks?.throttleFirst(1000L, TimeUnit.MILLISECONDS)
            ?.subscribeSafely(ChatSelectedHandler(this))
        // Resolves the theme's colorAccent attribute into a TypedValue, following references
        // because resolveRefs is true, and uses its data as the refresh spinner colour.
        swipeRefreshLayout?.setColorSchemeColors(
            TypedValue().also {
                theme.resolveAttribute(R.attr.colorAccent, it, true)
            }.data
        )
        swipeRefreshLayout?.setOnRefreshListener { presenter.loadChats() }
        setOnClickListeners(searchAction, imageSearch)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveChats()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null bundle means a first start rather than a recreation, so there is no saved list to
        // restore.
        if (savedInstanceState == null) {
            presenter.loadMore(ViewState.PANEL)
        } else {
            presenter.refreshFromCache()
        }
    }

    override fun showChats(list: ArrayList<Chat>) {
        adapter?.items = list
        adapter?.notifyDataSetChanged()
    }

    override fun setRefreshing(isError: Boolean) {
        // This toggles the error panel, not the refresh spinner: true shows the panel and false
        // hides it.
        errorPanel?.visibility = (if (isError) View.VISIBLE else View.GONE)
    }

    override fun setEmptyState(isEmpty: Boolean) {
        tvEmpty?.visibility = (if (isEmpty) View.VISIBLE else View.GONE)
    }

    override fun showInfo(text: CharSequence) {
        onFinish()
        super.showInfo(text)
    }

    /**
     * Stops the footer loading row and clears loadRequested so that the scroll listener may
     * request the next page again.
     */
    override fun showRetry() {
        adapter?.setLoading(false)
        scrollListener?.loadRequested = false
    }

    override fun dismiss() {
        // Only hides the swipe-refresh spinner; the list and the panels stay as they are.
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun resetList() {
        adapter?.notifyDataSetChanged()
    }

    override fun notifyRangeInserted(start: Int, itemCount: Int) {
        adapter?.notifyItemRangeInserted(start, itemCount)
    }

    override fun showEmpty() {
        // Posting runs the full refresh later on the UI thread rather than inside the current
        // call.
        recyclerChats?.post { adapter?.notifyDataSetChanged() }
    }

    override fun scrollToPosition(index: Int) {
        runSafely { adapter?.notifyItemChanged(index) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 300 is the request code that updateChat passes when it opens the chat messages.
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.locateSelectedChat()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setupComponent() {
        val activityComponent = component() as ActivityComponent
        val appComponent = activityComponent.appComponent
        userPrefs = appComponent.userPrefsProvider.get()
        presenter = ChatListPresenter(
            ChatInteractor(
                AppComponent.requestManager(appComponent),
                AppComponent.authorizationPrefs(appComponent),
                AppComponent.schedulersFacade(appComponent)
            ), appComponent.chatPrefsProvider.get()
        )
        presenter.attachView(this)
    }

    override fun updateChat(chat: Chat) {
        // Navigation happens only when ActivityFinder returns a screen for this activity;
        // otherwise the selection is dropped.
        val screen = ActivityFinder.find(this)
        if (screen != null) {
            Navigator.openChatMessages(this, chat.companion, null, chat.id, 300)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.loadChats()
    }

    override fun onStop() {
        super.onStop()
        // Paired with loadChats in onStart, so the presenter's work is dropped while the activity
        // is stopped.
        presenter.disposeAll()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /** A chat picked in the list opens as a tapped row does. */
    override fun onChatSelected(chat: Chat) = presenter.onChatClicked(chat)
}
