package feature.search

import app.ui.getDimensionAttribute
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.domain.master.User
import app.mvp.view.BaseView
import app.ui.adapter.BaseEventAdapter
import app.ui.adapter.BaseEventHolder
import app.ui.adapter.FavouriteAdapter
import app.ui.dismissSafely
import com.selbenia.feelqueen.R
import observer.subscribe as subscribeNext
import paging.BaseSearchFragment
import paging.PagedListView
import ui.spacing.TopSpacingDecoration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Salon/client search screen. Extends the generic [BaseSearchFragment] and drives the paged
 * search through [SearchPresenter]. Toggles between salon search and client search mode via the
 * `is_clients` argument.
 */
class SearchFragment : BaseSearchFragment<User>() {
    private var adapter: BaseEventAdapter<User, in BaseEventHolder<User>>? = null

    /** Injected presenter that runs the paged search. */
    @Inject
    @set:JvmName("assignPresenter") @get:JvmName("userPresenter") lateinit var presenter: SearchPresenter<PagedListView<User>>

    private var listener: Listener? = null
    private var isClients: Boolean = false

    /** Notified when a salon is tapped; implemented by the host activity. */
    interface Listener {
        fun onItemClick(salon: User)
        fun onItemLongClick(salon: User)
    }

    /**
     * The hint is empty when the fragment has no context.
     */
    override val searchHint: String get() = context?.getString(R.string.search_by_name) ?: ""

    /** Creates and wires the [FavouriteAdapter] with salon item-click and long-click events. */
    override fun createAdapter(): BaseEventAdapter<User, in BaseEventHolder<User>>? =
        context?.let { context ->
            FavouriteAdapter(
                context = context,
                isClient = isClients).apply {
                clickEvents.
                    throttleFirst(1000L, TimeUnit.MILLISECONDS).
                    subscribeNext {
                        // dismissSafely runs before the host is notified of the tap.
                        dismissSafely()
                        listener?.onItemClick(salon = it)
                    }
                longClickEvents.
                    throttleFirst(1000L, TimeUnit.MILLISECONDS).
                    subscribeNext {
                        listener?.onItemLongClick(salon = it) } } }

    override fun addItemSpacing(recyclerView: RecyclerView?) {
        val spacingDecoration = TopSpacingDecoration(
            spacing = context.getDimensionAttribute(R.dimen.padding_medium_16)
        )
        recyclerView?.addItemDecoration(spacingDecoration)
    }

    /** Injects dependencies, attaches the presenter and reads `is_clients` from args. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come first, since presenter is lateinit and attachView would throw before
        // it is set.
        fragmentComponent?.inject(this)
        presenter.attachView(this)
        // Stays null when the host does not implement Listener, and clicks are then dropped.
        listener = context as? Listener
        // Without arguments or without the key, isClients stays false and salon search is used.
        arguments?.run { isClients = getBoolean("is_clients") }
        // Pushed to the presenter on every attach so its mode always follows this fragment's
        // arguments.
        presenter.setClientsMode(isClients = isClients)
    }

    override fun onDetach() {
        // Cleared so that clicks after detach never reach the old host.
        listener = null
        super.onDetach()
    }

    // The base list's adapter and presenter, as the fragment keeps them.
    override fun getAdapter() = adapter

    override fun setAdapter(adapter: BaseEventAdapter<User, in BaseEventHolder<User>>?) {
        this.adapter = adapter
    }

    override fun getPresenter() = presenter
}
