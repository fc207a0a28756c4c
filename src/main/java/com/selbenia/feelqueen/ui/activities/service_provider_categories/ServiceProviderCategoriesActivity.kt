/*
 * Shows the skill categories of a service provider and lets the user pick services from them. The
 * activity reads its launch options from intent extras and passes them to the injected presenter.
 * The presenter then calls back through the SkillsPanelView methods below to fill the vertical
 * category list and the horizontal panel of checkable items, show a summary, and toggle buttons
 * and empty states. Taps in either list go back to the presenter through observable subscriptions.
 * The chosen categories are returned to the caller as the "categories" extra of the activity
 * result.
 */
package com.selbenia.feelqueen.ui.activities.service_provider_categories

import app.ui.getDimensionAttribute
import app.ui.adapter.MasterCategoryAdapter
import app.ui.adapter.SkillsAdapter
import app.ui.adapter.BaseListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.BasePresenter
import app.callbacks.ResultListener
import ui.shadow.ServiceCategory
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import app.country.Country as Country2
import app.di.ActivityComponent
import app.event2.EventOpenType
import format.DistanceFormatter
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_master_categories.*
import app.domain.master.Master
import ui.model.CheckableItem
import app.mvp.view.BaseView
import navigation.Navigator
import observer.subscribe as observe
import app.domain.salon.SalonDetails
import app.search2.ResultKind
import app.salon.skills.ServiceProviderCategoriesView
import app.salon.skills.SkillsPanelView
import app.skills.model.Skill
import app.skills.model.SkillCategory
import ui.spacing.RightSpacingDecoration
import ui.spacing.TopSpacingDecoration
import app.ui.SnapScroller
import app.ui.setOnClickListeners
import navigation.ActivityFinder

class ServiceProviderCategoriesActivity : BaseActivity(), SkillsPanelView, ResultListener {
    /**
     * The presenter is lateinit, so any use before inject() runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: ServiceProviderCategoriesView<SkillsPanelView>

    override fun providePresenter(): BasePresenter<out BaseView> {
        return presenter
    }

    /**
     * Both adapters stay null until onLayoutReady creates them, and presenter callbacks reach them
     * through ?. calls. Any update that arrives earlier is dropped without an error.
     */
    private var categoriesAdapter: MasterCategoryAdapter? = null
    private var skillsPanelAdapter: SkillsAdapter? = null

    private val onAddSkillsClick: () -> Unit = { presenter.hideProgress() }
    private val onCreateEventClick: () -> Unit = { presenter.showError() }
    private val onApplySkillsClick: () -> Unit = { presenter.showEmptyState() }

    override fun getLayoutId(): Int {
        return R.layout.activity_master_categories
    }

    /**
     * attachView must follow the injection line, because it needs the presenter to be assigned.
     */
    override fun inject() {
        (getComponent() as ActivityComponent).inject(this)
        presenter.attachView(this)
    }

    /**
     * Every extra has a fallback, so a missing intent or extra never throws. The type falls back
     * to "", the booleans to false, and available_duration to -1. If currency_id is absent, the id
     * of Country2.UAE's currency is used instead.
     */
    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        val defaultCurrencyId = Country2.UAE.currency.id
        val type = intent?.getStringExtra("service_provider_type")
        // This cast is unchecked: a non-list extra throws ClassCastException, but the element type
        // of the list is not checked here.
        val categories = intent?.getSerializableExtra("categories") as ArrayList<SkillCategory>?
        val isCurrentServiceProvider = intent?.getBooleanExtra("is_current_service_provider", false) ?: false
        val master = intent?.getSerializableExtra("master") as Master?
        val salon = intent?.getSerializableExtra("salon") as SalonDetails?
        val isEditEventSkills = intent?.getBooleanExtra("is_edit_event_skills", false) ?: false
        val isEditSkills = intent?.getBooleanExtra("is_edit_skills", false) ?: false

        val currencyId = intent?.getIntExtra("currency_id", defaultCurrencyId) ?: defaultCurrencyId

        val availableDuration = intent?.getIntExtra("available_duration", -1) ?: -1

        presenter.showCategories(type ?: "", categories, isCurrentServiceProvider, master, salon, isEditEventSkills, isEditSkills, currencyId, availableDuration)

        presenter.showProgress()
    }

    /**
     * The activity only opens event details when ActivityFinder.find returns a non-null value for
     * it; otherwise closing does nothing.
     */
    override fun closeView() {
        if (ActivityFinder.find(this) != null) {
            Navigator.openEventDetails(this, EventOpenType.NEW_EVENT_BY_CLIENT)
        }
    }

    override fun onLayoutReady() {
        imageBack?.setOnClickListener { onBackPressed() }
        setOnClickListeners(onAddSkillsClick, imageEdit, btnAddSkills)
        setOnClickListeners(onCreateEventClick, btnCreateEvent)
        setOnClickListeners(onApplySkillsClick, btnApplySkills)

        // The main recycler is a vertical list with spacing added above its items.
        recycler?.layoutManager = LinearLayoutManager(this)
        recycler?.setHasFixedSize(true)
        recycler?.addItemDecoration(TopSpacingDecoration(this.getDimensionAttribute(R.dimen.padding_medium_16), 6))

        categoriesAdapter = MasterCategoryAdapter(this, this)
        // categoriesAdapter was assigned on the line before, so !! cannot throw here. Each
        // category the adapter emits goes to presenter.onCategorySelected.
        categoriesAdapter!!.subject?.observe { presenter.onCategorySelected(it) }
        recycler?.adapter = categoriesAdapter

        recyclerSkillsPanel?.setHasFixedSize(true)
        skillsPanelAdapter = SkillsAdapter(this, 1)
        recyclerSkillsPanel?.addItemDecoration(RightSpacingDecoration(this.getDimensionAttribute(R.dimen.padding_default)))
        recyclerSkillsPanel?.adapter = skillsPanelAdapter
        (skillsPanelAdapter?.data as? io.reactivex.Observable<CheckableItem>)?.observe { presenter.onItemSelected(it) }
    }

    override fun setLoading2(visible: Boolean) {
        errorPanel?.isVisible = visible
    }

    override fun setEmptyState(visible: Boolean) {
        tvEmpty?.isVisible = visible
        imageEmpty?.isVisible = visible
    }

    /**
     * The editable flag and the currency are set before the categories, and then the whole list is
     * redrawn with notifyDataSetChanged.
     */
    override fun showCategories(categories: ArrayList<SkillCategory>?, isEditable: Boolean, currency: FQCurrency) {
        categoriesAdapter?.isEditable = isEditable
        categoriesAdapter?.currency = currency
        categoriesAdapter?.categories = categories
        categoriesAdapter?.notifyDataSetChanged()
    }

    // 171 is the request code handled in onActivityResult
    override fun openSalonSkills(salonId: Int) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openEditSkills(this, ResultKind.SALON, salonId, 171)
        }
    }

    override fun showUserSkillsScreen() {
        if (ActivityFinder.find(this) != null) {
            Navigator.openEditSkills(this, ResultKind.USER, null, 171)
        }
    }

    /**
     * Unlike most methods here, this one uses recycler without ?. and so needs the layout to be
     * inflated. The smooth scroll goes through SnapScroller to the given position.
     */
    override fun scrollToPosition(position: Int) {
        val scroller: RecyclerView.SmoothScroller = SnapScroller(recycler.context)
        scroller.targetPosition = position
        recycler.layoutManager?.startSmoothScroll(scroller)
    }

    override fun setCustomMode(isCustomMode: Boolean) {
        tvEmpty?.text = if (isCustomMode)
            getString(R.string.you_dont_added_services)
        else getString(R.string.master_dont_add_services)
    }

    override fun showPanelItems(items: ArrayList<CheckableItem>) {
        skillsPanelAdapter?.items = items
        skillsPanelAdapter?.notifyDataSetChanged()
    }

    override fun setHasChanges(hasChanges: Boolean) {
        containerAddService?.isVisible = hasChanges
        // INVISIBLE keeps the edit icon's space in the layout even when it is hidden, while
        // containerAddService is fully removed.
        imageEdit?.visibility = if (hasChanges) View.VISIBLE else View.INVISIBLE
    }

    override fun setConfirmVisible(visible: Boolean) {
        containerCreateEvent?.isVisible = visible
    }

    /**
     * This uses recyclerSkillsPanel without a null check, so it needs the layout to be present.
     */
    override fun focusPanelItem(position: Int) {
        recyclerSkillsPanel.smoothScrollToPosition(position)
    }

    override fun highlightPanelItem(position: Int) {
        // Only the item at the given position is rebound, and nothing happens if the panel adapter
        // has not been created yet.
        skillsPanelAdapter?.let { BaseListAdapter.notifyItemChangedSafe(it, position) }
    }

    override fun setLocked2(isLocked: Boolean) {
        containerApplySkills?.isVisible = isLocked
    }

    override fun onResult(skill: Skill, checked: Boolean) {
        presenter.showTagDetails(skill, checked)
    }

    /**
     * The result uses the same "categories" key that onActivityCreated2 reads, so a caller can
     * pass the returned list straight back in.
     */
    override fun submitSkills(data: ArrayList<SkillCategory>) {
        val intent = Intent()
        intent.putExtra("categories", data)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * For example, moreServicesCount 3 shows " +3". With 0 the view is hidden, but its text is
     * still set to " +0".
     */
    override fun showSkillSummary(category: ServiceCategory, title: String, moreServicesCount: Int, price: String?, duration: String?) {
        imageCategorySelectedSkills?.setImageDrawable(
            DistanceFormatter.getCategoryDrawable(this, category, false)
        )
        tvTitleSelectedSkills?.text = title
        tvCountLeftSelectedSkills?.isVisible = moreServicesCount > 0
        tvCountLeftSelectedSkills?.text = " +" + moreServicesCount

        // A null duration hides both the value and its label. A null price hides only the price
        // view.
        tvDurationSelectedSkills?.isVisible = duration != null
        tvDurationLabelSelectedSkills?.isVisible = duration != null
        tvDurationSelectedSkills?.text = duration

        tvPriceSelectedSkills?.isVisible = price != null
        tvPriceSelectedSkills?.text = price
    }

    /**
     * Only request 171 with RESULT_OK is handled: the presenter's showProgress is called, and
     * RESULT_OK is set without any data. All results are still passed on to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 171 && resultCode == RESULT_OK) {
            presenter.showProgress()
            setResult(RESULT_OK)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmField
        val DEFAULT_CODE = 0
    }

    override fun showPanelWithDefaults(protected: Boolean) {
        ActivityFinder.find(this)?.openLogin(this, false)
    }
}
