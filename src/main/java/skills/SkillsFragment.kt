/*
 * Shows a service provider's skills as expandable groups in a RecyclerView and passes user actions
 * to a presenter. onAttach builds the presenter, attaches this fragment as its view and hands it
 * the provider id and type from the arguments set by newInstance. The presenter then calls back
 * methods such as showProducts, which creates the adapter that the group and list methods rely on.
 * Several callbacks open a custom-skill screen with request code 800 or 801, whose result arrives
 * in onActivityResult. The edit sheet reports through onSubmit and onRemove.
 */
package skills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.ui.adapter.AttachSkillAdapter
import app.expandable.ExpandableGroup
import app.skills.model.SalonSkills
import app.search2.ResultKind
import app.booking.SalonCategoriesUseCase
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import observer.subscribe
import skill.edit.SkillDetailsDialog
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import skills.FilterView as SkillsMvpPresenter

class SkillsFragment : BaseFragment(), FilterScreen, SkillDetailsDialog.Listener {

    /**
     * When a component is present, onAttach replaces the injected value with a SkillListPresenter
     * built from the app component.
     */
    @Inject
    lateinit var presenter: SkillsMvpPresenter<FilterScreen>
    /**
     * Set in onAttach only when the context implements SkillsHost and cleared in onDetach. Back
     * requests are dropped while it is null.
     */
    private var host: SkillsHost? = null
    /**
     * Null until showProducts runs; every group operation checks it, so those operations do
     * nothing before the first list arrives.
     */
    private var adapter: AttachSkillAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_skills
    }

    /**
     * This and the next three methods open the custom-skill screen through the hosting activity
     * and do nothing when none is found. The request code, 800 or 801, picks the branch of
     * onActivityResult that handles the result.
     */
    override fun showCategoryCount(categoryCount: Int?) {
        val activity = ActivityFinder.find(this) ?: return
        activity.openAddCustomSkill(context, categoryCount, null, null, 800, this)
    }

    override fun showSelectedCategory(category: Int?) {
        val activity = ActivityFinder.find(this) ?: return
        activity.openAddCustomSkill(context, null, category, null, 800, this)
    }

    override fun showPageCount(pageSize: Int?, pageCount: Int?) {
        val activity = ActivityFinder.find(this) ?: return
        activity.openAddCustomSkill(context, null, pageSize, pageCount, 801, this)
    }

    /**
     * Toggles the last group, then refreshes the whole list 500 ms later.
     */
    override fun showRetry() {
        adapter?.let {
            val group = it.groupList.groups.last()
            it.expandController.toggleGroup(group)
        }
        Handler().postDelayed({
            adapter?.notifyDataSetChanged()
        }, 500)
    }

    override fun showPageRange(startPage: Int?, endPage: Int?) {
        val activity = ActivityFinder.find(this) ?: return
        activity.openAddCustomSkill(context, startPage, null, endPage, 801, this)
    }

    override fun onPause() {
        super.onPause()
        onNavigateBack()
    }

    /**
     * On RESULT_OK both codes read the SalonSkills serialized under custom_skill: 800 passes it to
     * showBrand and 801 to showCategory. For 801, result code 101 instead passes the int under
     * custom_skill_id, which is -1 when absent and null when there is no intent. Other result
     * codes for 801 are ignored, and other request codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        when (requestCode) {
            800 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.showBrand(result?.getSerializableExtra("custom_skill") as SalonSkills?)
                }
            }
            801 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        presenter.showCategory(result?.getSerializableExtra("custom_skill") as SalonSkills?)
                    }
                    101 -> {
                        presenter.showSortOrder(result?.getIntExtra("custom_skill_id", -1))
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, result)
        }
    }

    /**
     * The presenter is replaced before attachView, and ensureAttachedGroup then gets the provider
     * id (default -1) and type that newInstance stored.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as? SkillsHost

        component?.let {
            presenter = it.appComponent.run {
                SalonCategoriesUseCase(
                    providesApi(),
                    providesSchedulers(),
                    dbProvider.get(),
                    appModel.get(),
                    app(),
                    dismissHandle()
                ).let {
                    SkillListPresenter<FilterScreen>(it, mListener.get(), mKey.get())
                }
            }
        }
        presenter.attachView(this)

        arguments?.let {
            presenter.ensureAttachedGroup(it.getInt("service_provider_id", -1),
                    it.getString("service_provider_type"))
            it.getBoolean("is_edit")
        }

    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    /**
     * Bound to the clear icon in onViewCreated.
     */
    private val clearSearchAction: () -> Unit = {
        view?.findViewById<AppCompatEditText>(R.id.editSearch)?.setText("")
    }

    /**
     * Touching the list uses SearchTouchListener with code 0, which hides the keyboard of
     * editSearch. Text changes go to SearchTextWatcher.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.run {
            view.findViewById<RecyclerView>(R.id.recyclerSkills)?.layoutManager = LinearLayoutManager(this)
            view.findViewById<RecyclerView>(R.id.recyclerSkills)?.setHasFixedSize(true)
            view.findViewById<RecyclerView>(R.id.recyclerSkills)?.setOnTouchListener(SearchTouchListener(this@SkillsFragment, 0))
        }
        view.findViewById<AppCompatEditText>(R.id.editSearch)?.addTextChangedListener(SearchTextWatcher(this))
        setOnClickListeners(clearSearchAction, view.findViewById<ImageView>(R.id.imageClearInputText))
    }

    /**
     * After 500 ms, toggles the group at that position; getOrNull ignores an index outside the
     * list.
     */
    override fun showSelectedFilter(position: Int) {
        Handler().postDelayed({
            adapter?.let {
                it.groupList.groups.getOrNull(position)?.let { group ->
                    it.expandController.toggleGroup(group)
                }
            }
        }, 500)
    }

    override fun updateFilterParams(page: Int, limit: Int, categoryId: Int, foo: Double) {
        presenter.updateFilterParams(page, limit, categoryId, foo)
    }

    override fun setFilterEnabled(enabled: Boolean) {
        view?.findViewById<ImageView>(R.id.imageClearInputText)?.isVisible = enabled
    }

    override fun hideDialog2() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Runs only with a context, and items that are not ExpandableGroup are dropped. Each click
     * stream keeps the first event of its window and drops the rest: 200 ms for item clicks and
     * 1000 ms for edit clicks and expansion changes. hideDialog2 then refreshes the new adapter.
     */
    override fun showProducts(items: ArrayList<*>, currency: FQCurrency) {
        context?.let {
            adapter = AttachSkillAdapter(it, ArrayList(items.filterIsInstance<ExpandableGroup<*>>()), currency).also {
                view?.findViewById<RecyclerView>(R.id.recyclerSkills)?.adapter = it
                it.listener = PriceRangeListener(this)
                it.itemClicks?.let { clicks ->
                    clicks.throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(ProductSelectHandler(this))
                }
                it.editClicks?.let { clicks ->
                    clicks.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(ProductOpenHandler(this))
                }
                it.expansionChanges?.let { changes ->
                    changes.throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(ClearFiltersHandler(this))
                }
            }
            hideDialog2()
        }
    }

    override fun showPriceRange(minPrice: Int, maxPrice: Int) {
        presenter.showPriceRange(minPrice, maxPrice)
    }

    /**
     * The list is visible only while loading is true.
     */
    override fun setLoading(loading: Boolean) {
        view?.findViewById<RecyclerView>(R.id.recyclerSkills)?.isVisible = loading
    }

    override fun closeDialog() = hideDialog()

    /** Goes to the host like every other message of the screen. */
    override fun showMessage(message: String) = showMessage(message as CharSequence)

    override fun showTitle(title: String) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    override fun showLoading() {
        view?.findViewById<RecyclerView>(R.id.recyclerSkills)?.scrollToPosition(0)
    }

    /**
     * The empty text is visible only while refreshing is true.
     */
    override fun setRefreshing(refreshing: Boolean) {
        view?.findViewById<TextView>(R.id.tvEmpty)?.isVisible = refreshing
    }

    /**
     * Each group flips between expanded and collapsed.
     */
    override fun showContent() {
        adapter?.run {
            groupList.groups.forEach {
                expandController.toggleGroup(it)
            }
        }
    }

    /**
     * A null duration is sent as 0 and a null price as 0.0. The keys must match those
     * SkillDetailsDialog reads.
     */
    override fun showSelectedFilters(item_id: Int, category: Int, pageCount: Int?, pageSize: Double?, priceRange: Int, isEdit: Boolean) {
        val dialog = SkillDetailsDialog()
        val args = Bundle()
        args.putInt("skill_id", item_id)
        args.putInt("category_id", category)
        args.putInt("duration", pageCount ?: 0)
        args.putDouble("price", pageSize ?: 0.0)
        args.putInt("currency_id", priceRange)
        args.putBoolean("is_edit", isEdit)
        dialog.arguments = args
        // The target fragment lets the dialog report back through SkillDetailsDialog.Listener.
        dialog.setTargetFragment(this, 0)
        fragmentManager?.let {
            dialog.showSheet(it, "edit_skill_details")
        }
    }

    override fun onBackRequested() {
        host?.onBackRequested()
    }

    /**
     * The host activity must implement this for back requests to reach it.
     */
    interface SkillsHost {
        fun onBackRequested()
    }

    companion object {

        /**
         * Stores the keys that onAttach reads: the type's value string, the id and is_edit.
         */
        fun newInstance(id_group_position: Int, type_group_position: ResultKind, force: Boolean): SkillsFragment {
            val args = Bundle()
            args.putString("service_provider_type", type_group_position.value)
            args.putInt("service_provider_id", id_group_position)
            args.putBoolean("is_edit", force)
            val fragment = SkillsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /** Brings the group at [pageNumber] of the list into view. */
    override fun showPage(pageNumber: Int) {
        view?.findViewById<RecyclerView>(R.id.recyclerSkills)?.scrollToPosition(pageNumber)
    }

    /**
     * The values pass positionally, so skillId arrives as page, categoryId as limit, duration as
     * categoryId and price as foo.
     */
    override fun onSubmit(skillId: Int, categoryId: Int, duration: Int, price: Double) =
        updateFilterParams(skillId, categoryId, duration, price)

    /**
     * Forwarded to presenter.showPriceRange with skillId as minPrice and categoryId as maxPrice.
     */
    override fun onRemove(skillId: Int, categoryId: Int) = showPriceRange(skillId, categoryId)

    /**
     * hideProgress and closeDialog both end in the base hideDialog.
     */
    override fun hideProgress() = hideDialog()

    override fun showRetry5() = showRetry()
}
