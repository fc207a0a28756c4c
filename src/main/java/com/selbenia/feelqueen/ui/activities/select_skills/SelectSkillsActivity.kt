/*
 * Lets the user pick skills from a categorized, searchable list, with SelectSkillsPresenter
 * holding the logic and this activity acting as its view. setupComponent injects the presenter and
 * attaches the view, so it must run before onActivityCreated2 passes the pick mode and categories.
 * The presenter then drives the screen through the view methods. It either returns the categories
 * to the caller with showCategories or opens search results with showSelectedSkills. Several view
 * methods go through runOnUiThread, so the presenter may call them off the main thread.
 */
package com.selbenia.feelqueen.ui.activities.select_skills

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.base.BasePresenter
import app.chat.DispatchRunnable
import app.click.ActionClickRouter
import app.mvp.view.BaseView
import app.skills.model.SkillCategory
import app.skills.select.SearchTextWatcher
import app.skills.select.SearchFocusRunnable
import app.skills.select.SelectSkillsPresenter
import app.skills.select.SelectSkillsView
import app.skills.select.SkillToggleListener
import app.skills.select.SkillTouchListener
import app.skills.select.VisibilityRunnable
import app.ui.adapter.SkillCategoryAdapter
import app.ui.setOnClickListeners
import app.base.BaseActivity
import com.selbenia.feelqueen.R
import javax.inject.Inject
import navigation.ActivityFinder
import app.expandable.ExpandableGroup
import kotlinx.android.synthetic.main.activity_select_skills.*

class SelectSkillsActivity : BaseActivity(), SelectSkillsView {

    // This is filled only by activityComponent.inject; reading it earlier throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var presenter: SelectSkillsPresenter<SelectSkillsView>

    // Stays null until the first showItems, so resetSelectionUi and onDataReady do nothing before
    // then.
    private var skillsAdapter: SkillCategoryAdapter? = null

    // Logs the analytics event first, then the presenter decides whether the result is returned or
    // search results open.
    private val applyClick: () -> Unit = {
        Analytics.getInstance().logEvent("ALLSERVICES_Apply_BUTTON_PRESSED")
        presenter.confirmSelection()
    }

    private val clearClick: () -> Unit = {
        presenter.clearSelection()
    }

    private val clearInputClick: () -> Unit = {
        editSearch?.setText("")
    }

    override fun getLayoutId(): Int =
        R.layout.activity_select_skills

    override fun providePresenter(): BasePresenter<out BaseView>? =
        presenter

    override fun setupComponent() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // Without a categories extra the screen finishes at once, and the presenter never gets a
        // mode or categories.
        val categories: ArrayList<SkillCategory> = intent?.getSerializableExtra(
            "categories"
        ) as ArrayList<SkillCategory>? ?: run {
            finish()
            return
        }

        // Defaults to search mode when the flag or the intent is absent.
        val isForSearchMasters = intent?.getBooleanExtra("is_for_search_masters", true) ?: true
        presenter.setPickMode(isForSearchMasters)
        presenter.setCategories(categories)
        if (isForSearchMasters) {
            // Search mode only: after 200 ms the field takes focus and the soft keyboard is forced
            // open.
            editSearch?.postDelayed({
                editSearch?.requestFocus()
                val imm: InputMethodManager? =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED)
            }, 200)
        }
    }

    // This calls onNavigateBack on every pause, not only when the user goes back.
    override fun onPause() {
        super.onPause()
        onNavigateBack()
    }

    override fun onLayoutReady() {
        Analytics.getInstance().logEvent("ALLSERVICES_Screen_PAGE_START")
        imageBack?.setOnClickListener(ActionClickRouter(8, this))
        setOnClickListeners(applyClick, btnApply)
        setOnClickListeners(clearClick, btnClear)
        setOnClickListeners(clearInputClick, imageClearInputText)
        recyclerSkills?.layoutManager = LinearLayoutManager(this)
        recyclerSkills?.setHasFixedSize(true)
        // Every text change, including those from clearInputClick and updateQuery, reaches
        // SearchTextWatcher.
        editSearch?.addTextChangedListener(SearchTextWatcher(this))
        recyclerSkills?.setOnTouchListener(SkillTouchListener(0, this))
    }

    // Hands the list back under the same "categories" key it was read from, with RESULT_OK, and
    // closes this screen.
    override fun showCategories(categories: ArrayList<SkillCategory>) {
        val intent = Intent()
        intent.putExtra("categories", categories)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // If ActivityFinder returns null, nothing opens and this screen stays as it is.
    override fun showSelectedSkills(selectedSkills: ArrayList<SkillCategory>) {
        ActivityFinder.find(this)?.let { nav ->
            nav.openSearchResults(
                context = this,
                selectedSkills = selectedSkills
            )
        }
    }

    override fun setEmptyState(visible: Boolean) {
        tvEmpty?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEmptyText(text: String) {
        runOnUiThread(DispatchRunnable(1, this, text))
    }

    override fun showItems(items: ArrayList<ui.model.ExpandableCategory>, isSearch: Boolean) {
        // Each call builds a new adapter, so selection state held by the previous one is
        // discarded; the toggle listener is attached only after the adapter is set.
        skillsAdapter = SkillCategoryAdapter(this, items, isSearch)
        recyclerSkills?.adapter = skillsAdapter
        skillsAdapter?.toggleListener = SkillToggleListener(this)
        skillsAdapter?.notifyDataSetChanged()
    }

    // Clearing errors here only scrolls the list back to its first item.
    override fun clearErrors() {
        recyclerSkills?.scrollToPosition(0)
    }

    override fun setClearButtonVisible(visible: Boolean) {
        imageClearInputText?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        btnApply?.isEnabled = enabled
    }

    override fun setConfirmVisible(visible: Boolean) {
        containerBottomButtons?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun resetSelectionUi() {
        skillsAdapter?.resetSelection()
    }

    override fun setLoading(loading: Boolean) {
        runOnUiThread(VisibilityRunnable(0, this, loading))
    }

    // Notifies every group so that its children rebind with the current data.
    override fun onDataReady() {
        skillsAdapter?.let { adapter ->
            for (group in adapter.groupList.groups) {
                adapter.groupController.notifyChildChanged(group)
            }
        }
    }

    override fun showToast(message: String?) {
        // runOnUiThread runs the call at once when already on the main thread, and posts it
        // otherwise.
        runOnUiThread { super.showToast(message) }
    }

    override fun hideDialog() {
        runOnUiThread { super.hideDialog() }
    }

    companion object {

        const val FLAG_NONE = 0

        /** Puts the query into the search field; SearchTextWatcher then starts the search. */
        @JvmStatic
        fun updateQuery(activity: SelectSkillsActivity, query: String) {
            activity.editSearch?.setText(query)
        }

        /** The action the screen posts once it is shown: the search field's focus and keyboard. */
        @JvmStatic
        fun runPostedAction(activity: SelectSkillsActivity) = SearchFocusRunnable(activity, 0).run()
    }
}
