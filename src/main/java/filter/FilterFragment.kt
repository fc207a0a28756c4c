/*
 * A dialog where the user picks one skill category and a city as a search filter; the choice is
 * then handed back to a caller. The injected presenter drives it. onAttach restores the initial
 * selection from the arguments, onViewCreated wires the buttons and the category list and asks for
 * categories, and the presenter answers through the FilterView methods. Views are looked up once
 * and cached by id until onDestroyView clears the cache. Results go to FilterCallbacks, taken from
 * the target fragment if it implements them, otherwise from the host context.
 */
package filter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.BaseDialogFragment
import app.skills.model.SkillCategory
import app.ui.adapter.MixedItemAdapter
import app.ui.adapter.BaseListAdapter
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import java.util.LinkedHashMap
import javax.inject.Inject
import observer.subscribe as subscribeSafely
import search2.CitySearchFragment

class FilterFragment : BaseDialogFragment(),
        FilterView,
        CitySearchFragment.CityPickListener {

    @Inject
    lateinit var presenter: FilterPresenter<FilterView>

    private var callbacks: FilterCallbacks? = null
    private var adapter: MixedItemAdapter? = null

    /**
     * Holds views found by getCachedView, keyed by resource id. It is cleared when the view is
     * destroyed, so views from an earlier layout are never returned.
     */
    val viewCache = LinkedHashMap<Int, View>()

    private val onCityClick = { presenter.openCitySearch() }
    private val onApplyClick = { presenter.applySelection() }
    /**
     * Clear reports to the caller and closes the dialog without changing the presenter's
     * selection.
     */
    private val onClearClick = { callbacks?.onFilterCleared(); dismissSafely() }

    override fun getLayoutResId(): Int
        = R.layout.fragment_filter_adverts

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection must come before attachView, because presenter is lateinit and reading it
        // earlier throws.
        fragmentComponent?.inject(this)

        presenter.attachView(this)

        // A target fragment that implements FilterCallbacks, checked next, overrides the host
        // context. If neither implements it, callbacks stays null and results are dropped.
        callbacks = context as? FilterCallbacks

        (targetFragment as? FilterCallbacks)?.let { callbacks = it }

        // A missing "selected_category_id" reads as 0 from getInt, not null. The presenter maps
        // only -1 to no selection.
        arguments?.run {
            presenter.restoreSelection(
                    categoryId = getInt("selected_category_id"),
                    city = getString("selected_city")
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        // Dropping the reference means a detached dialog holds no link to its host.
        callbacks = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(R.id.imageBack) as ImageView?)?.setOnClickListener { dismissSafely() }

        val cityView = getCachedView(R.id.tvCity) as AppCompatTextView?
        setOnClickListeners(onCityClick, cityView)

        val applyView = getCachedView(R.id.btnApply) as MaterialButton?
        setOnClickListeners(onApplyClick, applyView)

        val clearView = getCachedView(R.id.btnClear) as MaterialButton?
        setOnClickListeners(onClearClick, clearView)

        // The category list is set up only while a context exists. Otherwise adapter stays null,
        // and later calls to showCategories and notifyItemChanged do nothing.
        context?.run {
            val recyclerView = getCachedView(R.id.recyclerCategories) as RecyclerView?
            recyclerView?.setHasFixedSize(true)

            val llManager = LinearLayoutManager(this)
            recyclerView?.layoutManager = llManager

            val adapter = MixedItemAdapter(this, ArrayList(), 0)
            this@FilterFragment.adapter = adapter

            recyclerView?.adapter = adapter

            // Emissions of the adapter's items2 that are SkillCategory go to CategoryClickHandler,
            // which selects them in the presenter.
            adapter
                .items2.ofType(SkillCategory::class.java)
                ?.subscribeSafely(CategoryClickHandler(this@FilterFragment))
        }

        // This runs after the adapter is created, so the categories the presenter delivers have a
        // list to fill.
        presenter.loadCategories()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Checks viewCache first; on a miss it searches the fragment's root view and caches only hits.
     * It returns null before the view exists or when the id is absent, so a miss is retried on the
     * next call.
     */
    override fun getCachedView(id: Int): View? {
        var view = viewCache[id]

        if (view == null) {
            this.view?.findViewById<View>(id)?.let {
                viewCache[id] = it; view = it
            }
        }

        return view
    }

    override fun onCityPicked(city: String?, countryCode: String?) {
        // The country code is ignored; only the city is passed on.
        presenter.setCity(city)
    }

    override fun openCityDialog(city: String?) {
        val args = Bundle().apply {
            // No country code is sent, only the current city as the starting value.
            putString("country_short_code", null)
            putString("city", city)
        }
        val dialogFragment = CitySearchFragment()
            .apply {
                arguments = args
                // Sets this fragment as the target, so the dialog can reach it as its
                // CityPickListener.
                setTargetFragment(this@FilterFragment, REQUEST_CODE)
            }

        // The dialog is shown only while a fragment manager is present; otherwise nothing happens.
        fragmentManager?.run { dialogFragment.show(this, "search_city") }
    }

    override fun notifyItemChanged(position: Int) {
        adapter?.let { BaseListAdapter.notifyItemChangedSafe(it, position) }
    }

    override fun showCity(city: String?) {
        val cityView = getCachedView(R.id.tvCity) as AppCompatTextView?
        cityView?.text = city
    }

    override fun showCategories(categories: List<SkillCategory>) {
        // Replaces the whole list and redraws every row, including the attached flags the
        // presenter set.
        adapter?.items = categories
        adapter?.notifyDataSetChanged()
    }

    override fun returnSelection(categoryId: Int?, city: String?) {
        // categoryId is null when no category is attached.
        callbacks?.onFilterSelected(categoryId, city)
        dismissSafely()
    }

    companion object {
        /**
         * Request code for the city dialog's target-fragment link.
         */
        const val REQUEST_CODE = 0
    }

    interface FilterCallbacks {

        fun onFilterSelected(categoryId: Int?, city: String?)

        fun onFilterCleared()
    }
}
