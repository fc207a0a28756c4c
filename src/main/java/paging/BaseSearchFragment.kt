/*
 * Provides a full-screen search dialog whose list, empty label, text field, and voice and clear
 * buttons are driven by a SearchPresenter. Subclasses supply the adapter and the presenter.
 * onViewCreated wires the recycler, the text watcher, the touch listener and the optional paging
 * listener, then focuses the field. Typing, voice results, clear taps and reaching the list end go
 * to the presenter, which calls back through the PagedListView methods here to update the adapter
 * and visibilities. Views are looked up through a per-instance cache that onDestroyView empties,
 * so lookups after the view is recreated reach the new hierarchy.
 */
package paging

import app.ui.getDimensionAttribute
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.BaseDialogFragment
import app.ui.adapter.AdvertViewHolder
import app.ui.adapter.LazyLoadingAdapter
import app.ui.setOnClickListeners
import app.ui.showKeyboard
import ui.spacing.TopSpacingDecoration
import com.selbenia.feelqueen.R
import java.util.Locale

/**
 * T is the list item type shared by the adapter, the presenter's view and the paging helpers.
 */
abstract class BaseSearchFragment<T> : BaseDialogFragment(), PagedListView<T> {

    @LayoutRes
    override fun getLayoutResId() = R.layout.fragment_base_search

    /**
     * getAdapter, createAdapter and setAdapter let the subclass own the adapter field;
     * onViewCreated creates one only when getAdapter returns null, so an adapter the subclass
     * keeps is reused.
     */
    abstract fun getAdapter(): LazyLoadingAdapter<T, in AdvertViewHolder<T>>?

    abstract fun createAdapter(): LazyLoadingAdapter<T, in AdvertViewHolder<T>>?

    abstract fun setAdapter(adapter: LazyLoadingAdapter<T, in AdvertViewHolder<T>>?)

    /**
     * Called for every text change, scroll to the end, voice result and clear tap, so it must be
     * available whenever the view exists.
     */
    abstract fun getPresenter(): SearchPresenter<out PagedListView<T>>

    /**
     * Falls back to an empty hint when the fragment has no context.
     */
    protected open val searchHint: String
        get() = context?.getString(R.string.search_hint) ?: ""

    /**
     * Subclasses return true to attach the load-more scroll listener; paging is off by default.
     */
    protected open val isPagingEnabled: Boolean
        get() = false

    /**
     * Created on the first onViewCreated with paging enabled; the null check there keeps a second
     * listener from being added.
     */
    private var scrollListener: SearchLoadMoreListener<T>? = null

    // Starts voice input for the search query
    private val microClickAction: () -> Unit = {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.say_master_name))
        }

        try {
            // Request code 400 is the one onActivityResult matches to read the recognized text.
            startActivityForResult(intent, 400)
        } catch (e: ActivityNotFoundException) {
            // Thrown when no app on the device handles speech recognition, so the user gets a
            // message instead of a crash.
            showInfo(
                context?.getString(R.string.voice_input_is_not_supported)
                    ?: ""
            )
        }
    }

    private val clearClickAction: () -> Unit = {
        getPresenter().clearSearch()
    }

    override fun applyTheme() {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BaseDialogFragment.showDialog(this)

        // Captured once so a single null check covers the whole recycler setup; without a context
        // the list is left unconfigured.
        val context = context

        if (context != null) {
            getCachedView<RecyclerView>(R.id.recycler)?.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
            }
            if (getAdapter() == null) {
                setAdapter(createAdapter())
            }

            addItemSpacing(getCachedView<RecyclerView>(R.id.recycler))

            getCachedView<RecyclerView>(R.id.recycler)?.adapter = getAdapter()
            if (isPagingEnabled && scrollListener == null) {
                scrollListener = SearchLoadMoreListener(this)
                getCachedView<RecyclerView>(R.id.recycler)?.addOnScrollListener(scrollListener!!)
            }
            // A touch on the list hides the keyboard; the listener returns false, so the list
            // still receives the touch and scrolls.
            getCachedView<RecyclerView>(R.id.recycler)
                ?.setOnTouchListener(SearchTouchListener(this))
        }

        getCachedView<AppCompatEditText>(R.id.editSearch)
            ?.addTextChangedListener(SearchTextWatcher(this))

        getCachedView<ImageView>(R.id.imageBack)
            ?.setOnClickListener { dismiss() }

        setOnClickListeners(microClickAction, getCachedView<ImageView>(R.id.imageMicro))

        setOnClickListeners(clearClickAction, getCachedView<ImageView>(R.id.imageClear))

        getCachedView<AppCompatEditText>(R.id.editSearch)?.hint = searchHint

        // Focus and the keyboard are requested 200 ms later, through the field's own message
        // queue, rather than during onViewCreated.
        getCachedView<AppCompatEditText>(R.id.editSearch)?.let { editSearch ->
            editSearch.postDelayed({
                editSearch.requestFocus()
                showKeyboard(activity, editSearch)
            }, 200L)
        }

        // A click that reaches the root container dismisses the dialog, as the back arrow does.
        getCachedView<ConstraintLayout>(R.id.containerRoot)?.setOnClickListener { dismiss() }
    }

    /**
     * The spacing comes from the padding_default dimension; subclasses override this to change or
     * drop it.
     */
    protected open fun addItemSpacing(view: RecyclerView?) {
        view?.addItemDecoration(TopSpacingDecoration(context.getDimensionAttribute(R.dimen.padding_default), 6))
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getCachedView(resId: Int): View? {
        var cached = viewCache[resId]
        if (cached == null) {
            cached = view?.findViewById(resId) ?: return null
            viewCache[resId] = cached
        }
        return cached
    }

    /**
     * Temporary view cache
     */

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The cache is cleared after the view is destroyed, so views from the old hierarchy are not
     * handed out later.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun setQuery(text: String) {
        getCachedView<AppCompatEditText>(R.id.editSearch)?.setText(text)
    }

    /**
     * Rebinds only the appended range; for example, a second page of ten after twenty items
     * arrives as start 20, count 10.
     */
    override fun notifyItemsRangeInserted(start: Int, count: Int) {
        getAdapter()?.notifyItemRangeInserted(start, count)
    }

    override fun clearItems() {
        getAdapter()?.notifyDataSetChanged()
    }

    /**
     * Replaces the adapter's list and redraws every row; a null list is passed straight to the
     * adapter.
     */
    override fun showItems(list: List<T>?) {
        getAdapter()?.items = list
        getAdapter()?.notifyDataSetChanged()
    }

    override fun setProgressVisible(visible: Boolean) {
        getCachedView<RecyclerView>(R.id.recycler)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEmptyVisible(visible: Boolean) {
        getCachedView<TextView>(R.id.tvEmptySearch)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setLoadingVisible(visible: Boolean) {
        getCachedView<ImageView>(R.id.imageClear)?.visibility = if (visible) View.GONE else View.VISIBLE
        getCachedView<ImageView>(R.id.imageMicro)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only a successful result with data is forwarded; the first recognized string goes to the
     * presenter, and that is null when the list is empty or missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            400 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                    getPresenter().onVoiceResult(result)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}

/** The cached view under the type the caller names (BaseDialogFragment's lookup, cast). */
@Suppress("UNCHECKED_CAST")
internal fun <V : View> BaseSearchFragment<*>.getCachedView(resId: Int): V? = getCachedView(resId) as V?
