/*
 * Shows a search field, a sectioned results list and a list of all skills, and acts as the view
 * for SkillSearchPresenter. onAttach builds the presenter, attaches this view and hands over any
 * categories argument. onViewCreated then wires the lists, the text watcher and the click
 * handlers, and asks the presenter to load skills. User input reaches the presenter through small
 * handler classes, and the presenter answers through the SkillSearchView methods here. Results and
 * filter changes leave through the parent fragment when it implements SkillSearchListener.
 */
package feature.skillsearch

import ui.model.ExpandableCategory
import app.ui.getDimensionAttribute
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.DispatchRunnable
import app.click.ClickDispatcher
import app.dialogs.BaseAppDialog
import app.search2.ResultKind
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.skills.select.VisibilityRunnable
import app.ui.adapter.SectionAdapter
import app.ui.adapter.SkillCategoryAdapter
import app.ui.base.BaseFragment
import app.ui.dialog.ViewUpdater
import app.ui.hideKeyboard
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import navigation.ActivityFinder
import navigation.Navigator
import observer.subscribe
import skills.SearchTouchListener
import ui.spacing.TopSpacingDecoration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SkillSearchFragment : BaseFragment(), SkillSearchView {
    /**
     * Maps view ids to views from the current view hierarchy. It is emptied in onDestroyView, so
     * views from a destroyed hierarchy are never returned after the view is recreated.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Assigned in onAttach, then read by the handler classes to forward user actions.
     */
    @Inject
    lateinit var presenter: SkillSearchPresenter<SkillSearchView>
    /**
     * Replaced on each setSkillsList call. It stays null until the first one, so refreshSkills
     * does nothing before that.
     */
    private var skillAdapter: SkillCategoryAdapter? = null
    private var searchListener: SkillSearchListener? = null
    /**
     * Created in onViewCreated; until then updateCategories does nothing.
     */
    private var adapter: SectionAdapter? = null
    /**
     * Emptying the field fires SearchTextWatcher, so the presenter also gets onQueryChanged with
     * an empty string.
     */
    private val clearSearchAction: () -> Unit = {
        (findCachedView(R.id.editSearch) as AppCompatEditText?)?.setText("")
    }

    /**
     * Callbacks a parent fragment may implement. Every call site casts parentFragment with as?, so
     * a call is dropped when the parent does not implement this.
     */
    interface SkillSearchListener {
        fun onQuerySubmitted(
            query: String,
            type: ResultKind
        )

        fun onCategoriesDelivered(categories: ArrayList<SkillCategory>)

        fun onFilterChanged(isActive: Boolean)
    }

    /**
     * Hides the keyboard before passing the categories to the parent.
     */
    override fun deliverResults(categories: ArrayList<SkillCategory>) {
        onNavigateBack()
        (parentFragment as? SkillSearchListener)?.onCategoriesDelivered(categories)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or else looks it up through getView() and caches it. A miss (no
     * view yet, or the id is absent) is not cached, so a later call tries again.
     */
    override fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = getView()?.findViewById(resId)
            if (view != null) viewCache[resId] = view
        }
        return view
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_by_input

    /**
     * Needs the search field to exist. The cast is non-null, so this throws when findCachedView
     * returns null, whether before the view is created or after onDestroyView.
     */
    override fun onNavigateBack() {
        hideKeyboard(activity, findCachedView(R.id.editSearch) as AppCompatEditText)
    }

    /**
     * Posts to the UI thread, so the presenter may call this from any thread. It does nothing when
     * the fragment has no activity.
     */
    override fun setLoading(isLoading: Boolean) {
        activity?.runOnUiThread(VisibilityRunnable(1, this, isLoading))
    }

    /**
     * Replaces every row and redraws the whole list rather than diffing.
     */
    override fun updateCategories(categories: ArrayList<ListRow>) {
        adapter?.let {
            it.items = categories
            it.notifyDataSetChanged()
        }
    }

    override fun refreshSkills() {
        skillAdapter?.reload()
    }

    override fun notifyFilterChanged(isFilterActive: Boolean) {
        (parentFragment as? SkillSearchListener)?.onFilterChanged(isFilterActive)
    }

    override fun showTutorialDialog() {
        val dialog = BaseAppDialog()
        dialog.arguments = Bundle().apply {
            putInt("title", R.string.skill_search_tutorial_title)
            putInt("message", R.string.skill_search_tutorial_message)
            putInt("btn_yes", R.string.skill_search_tutorial_button)
            putInt("btn_no", 0)
        }
        dialog.show(childFragmentManager, "base_app_dialog")
    }

    override fun showMessage(msgRes: Int) {
        if (ActivityFinder.findActivity(this) != null) {
            Navigator.openPicker(context, msgRes)
        }
    }

    override fun scrollToTop() {
        (findCachedView(R.id.recycler) as RecyclerView?)?.scrollToPosition(0)
    }

    override fun setProgressVisible(visible: Boolean) {
        activity?.runOnUiThread(ViewUpdater(2, this, visible))
    }

    override fun showErrorMessage(msgRes: Int) {
        if (ActivityFinder.findActivity(this) != null) {
            Navigator.openSalonProfile(context, msgRes)
        }
    }

    /**
     * Builds a new adapter on each call and attaches it to the all-skills list; without a context
     * nothing happens. The selection stream uses throttleFirst, so only the first event in each
     * 1000 ms window gets through: events at 0, 400 and 1200 ms deliver only those at 0 and 1200.
     */
    override fun setSkillsList(items: ArrayList<ExpandableCategory>) {
        context?.let { ctx ->
            val adapter = SkillCategoryAdapter(ctx, items, true)
            skillAdapter = adapter
            (findCachedView(R.id.recyclerAllSkills) as RecyclerView?)?.adapter = adapter
            // Cell presses hide the keyboard, log and reach onSkillSelected. The drop predicate
            // hides the keyboard, posts an action 500 ms later unless its flag is set, and returns
            // false.
            adapter.valueListener = ServiceCellPressListener(this)
            adapter.dropPredicate = DelayedRefreshListener(this)
            adapter.selectionSubject
                ?.throttleFirst(1000L, TimeUnit.MILLISECONDS)
                ?.subscribe(SkillsLoadedHandler(this))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends the current search text, or an empty string when the field is missing. Nothing happens
     * when the parent is not a SkillSearchListener.
     */
    override fun onTypeSelected(type: ResultKind) {
        onNavigateBack()
        (parentFragment as? SkillSearchListener)?.let {
            val query = (findCachedView(R.id.editSearch) as AppCompatEditText?)?.text ?: ""
            it.onQuerySubmitted(query.toString(), type)
        }
    }

    override fun showToast(msg: String?) {
        activity?.runOnUiThread(androidx.activity.b_2(19, this))
    }

    /**
     * GONE also removes the icon from the layout, not just from sight.
     */
    override fun setClearIconVisible(visible: Boolean) {
        (findCachedView(R.id.imageClearInputText) as AppCompatImageView?)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * When component is null, presenter must already be set. Otherwise attachView reads an
     * uninitialized lateinit and throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        component?.let { comp ->
            val appComp = comp.appComponent
            presenter =
                SkillSearchPresenterImpl(
                    comp.appRepository(),
                    appComp.resManager.get(),
                    appComp.settingsPrefs.get(),
                    appComp.userPrefs.get()
                )
        }
        presenter.attachView(this)
        // Taken from the host context first, then replaced by the target fragment when that
        // fragment implements the listener, so the target fragment takes precedence.
        searchListener = context as? SkillSearchListener
        if (targetFragment is SkillSearchListener) {
            searchListener = targetFragment as? SkillSearchListener
        }
        // A missing categories entry gives null through the nullable cast, and setCategories
        // receives that null.
        arguments?.let { bundle ->
            presenter.setCategories(bundle.getSerializable("categories") as ArrayList<SkillCategory>?)
        }
    }

    /**
     * Empties the cache so findCachedView looks the views up again in the next view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { ctx ->
            (findCachedView(R.id.recycler) as RecyclerView?)?.layoutManager =
                LinearLayoutManager(ctx)
            (findCachedView(R.id.recycler) as RecyclerView?)?.setHasFixedSize(true)
            (findCachedView(R.id.recycler) as RecyclerView?)?.addItemDecoration(TopSpacingDecoration(
                ctx.getDimensionAttribute(R.dimen.padding_medium_16),
                2
            ))
            // The adapter is stored before its click streams are subscribed. Each stream below
            // lets through only its first click in every 1000 ms.
            SectionAdapter(ctx).also {
                adapter = it
                (findCachedView(R.id.recycler) as RecyclerView?)?.adapter = it
            }
            // The routing is: skillClicks to CategoryClickHandler and onCategorySelected,
            // providerClicks to ServiceClickHandler and onServiceSelected, and serviceClicks to
            // SkillTypeHandler and onTypeChanged.
            adapter?.skillClicks
                ?.throttleFirst(1000L, TimeUnit.MILLISECONDS)
                ?.subscribe(CategoryClickHandler(this))
            adapter?.providerClicks
                ?.throttleFirst(1000L, TimeUnit.MILLISECONDS)
                ?.subscribe(ServiceClickHandler(this))
            adapter?.serviceClicks
                ?.throttleFirst(1000L, TimeUnit.MILLISECONDS)
                ?.subscribe(SkillTypeHandler(this))
            (findCachedView(R.id.recycler) as RecyclerView?)?.setOnTouchListener(
                SearchTouchListener(
                    this,
                    1
                )
            )
        }

        context?.let { ctx ->
            (findCachedView(R.id.recyclerAllSkills) as RecyclerView?)?.layoutManager =
                LinearLayoutManager(ctx)
            (findCachedView(R.id.recyclerAllSkills) as RecyclerView?)?.setHasFixedSize(true)
            (findCachedView(R.id.recyclerAllSkills) as RecyclerView?)?.setOnTouchListener(
                SearchTouchListener(
                    this,
                    1
                )
            )
        }

        (findCachedView(R.id.editSearch) as AppCompatEditText?)?.addTextChangedListener(SearchTextWatcher(this))

        // A tap on the clear icon runs clearSearchAction.
        setOnClickListeners(
            clearSearchAction,
            findCachedView(R.id.imageClearInputText) as AppCompatImageView?
        )

        (findCachedView(R.id.containerRoot) as RelativeLayout?)?.setOnClickListener(
            ClickDispatcher(
                23,
                this
            )
        )

        // Called only after the adapter and views are set up, since updateCategories and
        // setSkillsList fill views that must already exist.
        presenter.loadSkills()

        // Only a show_keyboard argument of true posts the runnable to the search field, 200 ms
        // later. A missing argument or missing arguments count as false.
        if (arguments?.getBoolean("show_keyboard") == true) {
            (findCachedView(R.id.editSearch) as AppCompatEditText?)?.let { editSearch ->
                editSearch.postDelayed(
                    DispatchRunnable(
                        2,
                        editSearch,
                        this
                    ), 200L
                )
            }
        }
    }

    override fun setSearchIconVisible(visible: Boolean) {
        (findCachedView(R.id.imageSearch) as AppCompatImageView?)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        const val INITIAL_COUNT = 0
    }
}
