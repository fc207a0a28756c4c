/*
 * Runs the form for creating or editing a custom skill, sending user input to an injected
 * presenter and showing whatever the presenter pushes back. setupComponent injects the presenter
 * and attaches this view, and onActivityCreated passes the ids from the intent to
 * presenter.loadData. onLayoutReady wires buttons, text watchers and the skills list, so every
 * edit reaches the presenter as a raw string. The presenter answers through the view methods.
 * Results leave through setResult and finish: either RESULT_OK with the saved skill, or code 101
 * with its id.
 */
package com.selbenia.feelqueen.ui.activities.add_custom_skill

import app.ui.getDimensionAttribute
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.SkillsAdapter
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import app.click.CustomSkillPresenter
import app.click.CustomSkillView
import ui.spacing.TopSpacingDecoration
import app.dialogs.SelectOptionsFragment
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import kotlinx.android.synthetic.main.activity_add_custom_skill.*
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory
import app.mvp.view.BaseView
import navigation.ActivityFinder
import observer.subscribe as subscribeSafely
import watchers.SimpleTextWatcher
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AddCustomSkillActivity : BaseActivity(), CustomSkillView,
    SelectOptionsFragment.Listener {
    @Inject
    lateinit var presenter: CustomSkillPresenter<CustomSkillView>

    /**
     * Stays null until onLayoutReady creates the adapter.
     */
    var skillsAdapter: SkillsAdapter? = null

    override fun getLayoutId(): Int =
        R.layout.activity_add_custom_skill

    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Each id falls back to -1 when the extra is missing or the intent is null, so loadData
        // gets -1 for anything the caller did not supply.
        val salonId = intent?.getIntExtra("salon_id", -1) ?: -1
        val masterId = intent?.getIntExtra("master_id", -1) ?: -1
        val customSkillId = intent?.getIntExtra("custom_skill_id", -1) ?: -1

        presenter.loadData(salonId, masterId, customSkillId)
    }

    override fun setupComponent() {
        // Injection must come before attachView, because presenter is lateinit and reading it
        // earlier throws UninitializedPropertyAccessException.
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    override fun onReloadRequested() {
        // The current text goes to the presenter only when the duration field has focus, or an
        // empty string if the field is gone.
        if (currentFocus?.id == R.id.editDuration) {
            presenter.onDurationEntered(editDuration?.text?.toString() ?: "")
        }
    }

    override fun onPreload() {
        // While the duration field has focus, the form scrolls to the bottom.
        if (currentFocus?.id == R.id.editDuration) {
            rootView?.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    override fun onLayoutReady() {
        btnClose?.setOnClickListener {
            finish()
        }
        recyclerSkills?.layoutManager = LinearLayoutManager(this)
        recyclerSkills?.setHasFixedSize(true)
        skillsAdapter = SkillsAdapter(this, 0)
        recyclerSkills?.adapter = skillsAdapter
        recyclerSkills?.addItemDecoration(
            TopSpacingDecoration(
                this.getDimensionAttribute(R.dimen.padding_medium_16), 4
            )
        )
        (skillsAdapter?.data as? io.reactivex.Observable<app.skills.model.Skill>)?.throttleFirst(1000L, TimeUnit.MILLISECONDS)?.subscribeSafely { presenter.onSkillSelected(it) }
        setOnClickListeners(
            addSkillsAction,
            btnAddSkills,
            imageAddSkill
        )
        setOnClickListeners(
            saveAction,
            btnSave, btnUpdate
        )
        setOnClickListeners(removeAction, btnRemove)
        setOnClickListeners(parentCategoryAction, tvParentCategory)
        // Both step buttons send the current text, or "" if the view is missing, and leave the new
        // value to the presenter.
        btnIncreaseDuration?.setOnClickListener {
            presenter.increaseDuration(editDuration?.text?.toString() ?: "")
        }
        btnReduceDuration?.setOnClickListener {
            presenter.decreaseDuration(editDuration?.text?.toString() ?: "")
        }

        editPrice?.addTextChangedListener(priceWatcher)
        editDuration?.addTextChangedListener(durationWatcher)
        // A tap on the duration container or the minutes label moves focus into editDuration,
        // which also fires the focus listener set below.
        val durationClickListener = View.OnClickListener { editDuration?.requestFocus() }
        for (view in arrayOf<View?>(containerEditDuration, tvMinutesLabel)) {
            view?.setOnClickListener(durationClickListener)
        }
        attachLayoutListener(rootView)

        editDuration?.setOnFocusChangeListener { _, hasFocus ->
            presenter.onDurationFocusChanged(hasFocus)
        }
    }

    override fun setLoading(isLoading: Boolean) {
       btnUpdate?.visibility = if (isLoading) View.VISIBLE else View.GONE
       btnRemove?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showSavedSkill(skill: SalonSkills?) {
        // A caller gets the saved skill from the "custom_skill" extra with RESULT_OK, and the form
        // closes right after.
        val data = Intent().putExtra("custom_skill", skill)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun showGroups(groups: ArrayList<SkillCategory?>?) {
        ActivityFinder.find(this)
            ?.openCategories(this, groups, 170)
    }

    override fun showGroupName(name: String?) {
        tvParentCategory?.text = name
    }

    override fun showCurrency(currency: String?) {
        tvPriceCurrency?.text = currency
    }

    override fun showSkillTitle(title: String?) {
        editSkillTitle?.setText(title)
    }

    override fun showSkillDescription(description: String?) {
        editDescription?.setText(description)
    }

    override fun showPrice(price: String?) {
        editPrice?.setText(price)
    }

    override fun refreshPrice() {
        editPrice?.apply {
            // Moves the cursor to the end of the price, or to 0 when the text is null. For
            // example, after the text "1500" the cursor lands at index 4.
            setSelection(editPrice?.text?.length ?: 0)
        }
    }

    override fun showDuration(duration: String?) {
        editDuration?.setText(duration)
    }

    override fun showDurationHint(minutes: String?) {
        editDuration?.hint = minutes
    }

    override fun refreshDuration() {
        editDuration?.apply {
            setSelection(editDuration?.text?.length ?: 0)
        }
    }

    override fun showSkillSaved(id: Int) {
        // This uses 101 instead of RESULT_OK, so callers must check for 101 before reading
        // "custom_skill_id".
        val data = Intent().putExtra("custom_skill_id", id)
        setResult(101, data)
        finish()
    }

    override fun setFormEnabled(isEnabled: Boolean) {
        btnSave?.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    override fun setHasDuration(isHasDuration: Boolean) {
        // With no duration, the minus button is disabled and shows the faded drawable.
        btnReduceDuration?.isEnabled = isHasDuration
        val drawableRes = if (isHasDuration) R.drawable.btn_minus_duration_accent
        else R.drawable.btn_minus_duration_accent_alpha
        // Fall back to ContextCompat when AppCompat cannot resolve the resource
        val drawable = try {
            AppCompatResources.getDrawable(this, drawableRes)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(this, drawableRes)
        }
        btnReduceDuration?.setImageDrawable(drawable)
    }

    override fun setSubmitEnabled(isEnabled: Boolean) {
        tvMinutesLabel?.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    override fun showSaved() {
        tvTitle?.text = getString(R.string.edit_unique_skill_title)
    }

    override fun showGroupList(groups: ArrayList<String?>?, selected: Int) {
        // A null list becomes empty and null names become empty strings, because the sheet takes
        // non-null strings. selected is passed through as the preselected index.
        bottomSheet = SelectOptionsFragment.newInstance(selected, ArrayList(groups.orEmpty().map { it.orEmpty() }), false)
        bottomSheet?.showSheet(supportFragmentManager, "selectable_bottom_sheet")
    }

    override fun onOptionSelected(index: Int) {
        // Closes the sheet first, then hands the chosen index to the presenter.
        bottomSheet?.dismissSafely()
        presenter.onGroupSelected(index)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the categories screen opened by showGroups is handled
        // here. If the extra is missing, the cast gives null and onCategoriesSelected receives
        // null.
        if (requestCode == 170 && resultCode == Activity.RESULT_OK) {
            val categories = data?.getSerializableExtra("categories") as List<SkillCategory>?
            presenter.onCategoriesSelected(categories?.toMutableList())
        }
        // super runs for every result, including ones this method ignores.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Holds the sheet opened by showGroupList so onOptionSelected can dismiss it. It is null until
     * the first list is shown.
     */
    private var bottomSheet: SelectOptionsFragment? = null

    /**
     * These action lambdas are property initializers, so they already exist when onLayoutReady
     * binds them, even though they are declared below it.
     */
    private val addSkillsAction = {
        presenter.showProgress()
    }

    private val parentCategoryAction = {
        presenter.finishScreen()
    }

    /**
     * Reads all four fields at click time and sends them as strings, with "" for any missing view,
     * so all parsing is left to the presenter.
     */
    private val saveAction = {
        presenter.saveSkill(
            editSkillTitle?.text?.toString() ?: "", editDescription?.text?.toString() ?: "",
            editPrice?.text?.toString() ?: "", editDuration?.text?.toString() ?: ""
        )
    }

    private val removeAction = {
        presenter.removeSkill()
    }

    private val priceWatcher = object : SimpleTextWatcher() {
        // isEditing is true only while the presenter call runs. Any text the presenter sets back
        // during that call, such as through showPrice, happens with the flag set.
        override fun onTextEdited(beforeText: String?, beforeCursor: String?, afterCursor: String?, afterText: String?) {
            isEditing = true
            presenter.onPriceChanged(beforeText, beforeCursor, afterCursor, afterText)
            isEditing = false
        }
    }

    private val durationWatcher = object : SimpleTextWatcher() {
        override fun onTextEdited(beforeText: String?, beforeCursor: String?, afterCursor: String?, afterText: String?) {
            isEditing = true
            // Unlike the price watcher, this one does not pass beforeCursor. The presenter gets
            // only the old text, the part after the cursor and the new text.
            presenter.onDurationChanged(beforeText, afterCursor, afterText)
            isEditing = false
        }
    }

}
