/*
 * Runs a form screen for adding or editing a salon employee: it gathers a name, a phone number
 * with country and two checkbox flags, passes them to a presenter, and sends the resulting
 * SalonEmployee back to the screen that opened it. setupComponent builds the presenter and
 * attaches this activity as its view. onActivityCreated then asks the presenter to load data for
 * the salon_id and user_id extras. After that the presenter drives the screen through the view
 * callbacks below, which fill fields and toggle visibility or enabled state. Skill picking goes
 * out through ActivityFinder under request code 170 and comes back through onActivityResult to the
 * presenter.
 */
package com.selbenia.feelqueen.ui.activities.add_salon_employee

import app.ui.dimension
import app.ui.getDimensionAttribute
import app.ui.adapter.SkillOrTransactionAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.BasePresenter
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.ui.custom_views.PhoneEditTextCustom
import com.google.android.material.button.MaterialButton
import androidx.core.content.ContextCompat as ResourceCompat
import app.country.Country
import ui.spacing.TopSpacingDecoration
import app.di.ActivityComponent
import app.salon.master.MasterPresenter
import app.salon.master.MasterView
import app.salon.master.SalonEmployeeView
import androidx.core.content.res.ResourcesCompat as FontLoader
import javax.inject.Inject
import logging.Logger
import app.mvp.view.BaseView
import phoneinput.CountryCode
import phoneinput.PhoneInputView
import navigation.ActivityFinder
import app.domain.salon.SalonEmployee
import app.skills.model.Skill
import app.skills.model.SkillCategory

/**
 * Each overridden view callback acts on one fixed widget looked up by id, so a callback called
 * before the layout exists has no effect.
 */
class AddSalonEmployeeActivity : BaseActivity(), MasterView {

    /**
     * setupComponent overwrites this with a MasterPresenter it builds itself, so whatever
     * injection supplies is replaced.
     */
    @Inject
    lateinit var presenter: SalonEmployeeView<MasterView>

    /**
     * Null until onLayoutReady creates it, so showServices calls made before that are dropped.
     */
    var adapter: SkillOrTransactionAdapter? = null
    /**
     * Bound to btnRetry in onLayoutReady; the lambda reads presenter only when clicked, so the
     * lateinit field just has to be set before the first click.
     */
    val retryAction = { presenter.hideProgress() }
    val countrySelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The spinner item at the chosen position must be a CountryCode; if it is not, or any
            // lookup is null, the selection is ignored.
            val country = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.spinner?.adapter?.getItem(position) as? CountryCode
            if (country != null) {
                // Replaces whatever number was typed with the dial code's string form, so earlier
                // digits are discarded and the cursor is then put after the code.
                findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.editText?.setText(country.dialCode.toString())
                moveCursorToEnd()
                setSelectedCountry(country)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            setSelectedCountry(null)
        }

        // The phone input keeps its selected country in a private field, so it is set by reflection
        fun setSelectedCountry(country: CountryCode?) {
            try {
                // getDeclaredField only searches PhoneInputView itself; a missing field, a type
                // mismatch or a null target view each throw, and the catch logs it and leaves the
                // stored country unchanged.
                val castFieldCountry = PhoneInputView::class.java.getDeclaredField("q")
                castFieldCountry.isAccessible = true
                castFieldCountry.set(findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber), country)
            } catch (th: Exception) {
                Logger.logError(th)
            }
        }
    }

    /**
     * Bound to both btnAddSkills and imageAddSkills, so either view starts the same presenter
     * call.
     */
    val addSkillsAction = {
        presenter.showProgress()
    }
    /**
     * Missing views do not stop the save: names fall back to empty strings, both flags to false,
     * and validity and number may be null, leaving all checking to the presenter.
     */
    val saveAction = {
        val phoneEditTextCustom = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)
        val isValid = phoneEditTextCustom?.isValid
        val phoneNumber = phoneEditTextCustom?.phoneNumber
        val firstName = findViewById<AppCompatEditText>(R.id.editFirstName)?.text?.toString() ?: ""
        val lastName = findViewById<AppCompatEditText>(R.id.editLastName)?.text?.toString() ?: ""
        val createEvent = findViewById<AppCompatCheckBox>(R.id.checkboxCreateEvent)?.isChecked ?: false
        val updateEvent = findViewById<AppCompatCheckBox>(R.id.checkboxUpdateEvent)?.isChecked ?: false

        presenter.showEmployeeDetails(isValid, phoneNumber, firstName, lastName, createEvent, updateEvent)
    }

    override fun setupComponent() {
        // Throws ClassCastException if the base class provides a component of another type.
        val activityComponent = activityComponent as ActivityComponent
        val appComponent = activityComponent.appComponent
        userPrefs = appComponent.userPrefsProvider.get()
        // Built directly from the app component rather than taken from injection.
        presenter = MasterPresenter(activityComponent.provideContext(), appComponent.dataManagerProvider.get(), appComponent.userPrefsProvider.get())
        // Must follow construction so the presenter's callbacks reach this activity.
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_salon_employee
    }

    override fun setFormVisible(bool: Boolean) {
        findViewById<NestedScrollView>(R.id.containerMainControls)?.visibility = View.VISIBLE
    }

    /**
     * The country listener is attached only here, so spinner selection changes before loading
     * finishes do not rewrite the number text or the stored country.
     */
    override fun finishLoading() {
        val phoneEditTextCustom = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)
        phoneEditTextCustom?.spinner?.onItemSelectedListener = countrySelectedListener
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progressBarPhoneNumber)?.visibility = View.GONE
    }

    /**
     * Re-sends the current focus state through the same path the focus listener uses, so the
     * presenter re-evaluates the phone field without a focus change.
     */
    override fun onReloadRequested() {
        val phoneEditTextCustom = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)
        val hasFocus = phoneEditTextCustom?.editText?.isFocused ?: false
        onPhoneFocusChanged(hasFocus)
    }

    override fun providePresenter(): BasePresenter<out BaseView> {
        return presenter
    }

    override fun setActive(bool: Boolean) {
        findViewById<AppCompatCheckBox>(R.id.checkboxUpdateEvent)?.isChecked = bool
    }

    override fun setAddSkillsButtonVisible(bool: Boolean) {
        findViewById<MaterialButton>(R.id.btnAddSkills)?.visibility = if (bool) View.VISIBLE else View.GONE
    }

    override fun setAddEnabled(bool: Boolean) {
        findViewById<AppCompatEditText>(R.id.editLastName)?.isEnabled = bool
    }

    override fun resetForm() {
        findViewById<MaterialButton>(R.id.btnSave)?.setText(R.string.add_employee_save_action)
    }

    override fun setPhoneEditable(bool: Boolean) {
        findViewById<AppCompatCheckBox>(R.id.checkboxCreateEvent)?.visibility = if (bool) View.VISIBLE else View.GONE
        findViewById<AppCompatCheckBox>(R.id.checkboxUpdateEvent)?.visibility = if (bool) View.VISIBLE else View.GONE
    }

    /**
     * Puts the caret after the last character; a null text gives position 0.
     */
    fun moveCursorToEnd() {
        val editText = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.editText
        editText?.setSelection(editText.text?.length ?: 0)
    }

    /**
     * Returns RESULT_OK with the employee under the key "salon_employee" and closes the screen;
     * the caller must read that same key.
     */
    override fun addCalendarEvent(salonEmployee: SalonEmployee) {
        val intent = Intent()
        intent.putExtra("salon_employee", salonEmployee)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setSaveVisible(bool: Boolean) {
        findViewById<AppCompatEditText>(R.id.editFirstName)?.isEnabled = bool
    }

    override fun onLayoutReady() {
        findViewById<AppCompatImageView>(R.id.imageClose)?.setOnClickListener { _ ->
            finish()
        }

        attachLayoutListener(findViewById<ConstraintLayout>(R.id.rootLayout))
        val phoneEditTextCustom = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)
        // Every focus change on the number text is reported to the presenter through
        // onPhoneFocusChanged.
        phoneEditTextCustom?.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> onPhoneFocusChanged(hasFocus) }
        phoneEditTextCustom?.setHint(R.string.generic_phone_number)
        phoneEditTextCustom?.setVerticalGravity(Gravity.TOP)
        val editText = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.editText
        editText?.typeface = FontLoader.getFont(this, R.font.montserrat_medium)
        // The dimension is applied as raw pixels because the unit is COMPLEX_UNIT_PX.
        editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, this@AddSalonEmployeeActivity.dimension(R.dimen.text_size_medium_14))
        editText?.setTextColor(ResourceCompat.getColor(this@AddSalonEmployeeActivity, R.color.black) ?: 0)
        editText?.backgroundTintList = ColorStateList.valueOf(ResourceCompat.getColor(this@AddSalonEmployeeActivity, R.color.gray_a4a4a4) ?: 0)
        // Each setOnClickListeners call binds one lambda to every view passed after it.
        setOnClickListeners(retryAction, findViewById<MaterialButton>(R.id.btnRetry))
        setOnClickListeners(saveAction, findViewById<MaterialButton>(R.id.btnSave))
        setOnClickListeners(addSkillsAction, findViewById<MaterialButton>(R.id.btnAddSkills), findViewById<AppCompatImageView>(R.id.imageAddSkills))
        findViewById<RecyclerView>(R.id.recyclerSkills)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerSkills)?.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerSkills)?.addItemDecoration(TopSpacingDecoration(this.getDimensionAttribute(R.dimen.padding_medium_16), 6))
        // Created after the RecyclerView is configured and then attached to it, so showServices
        // can fill it from this point on.
        adapter = SkillOrTransactionAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerSkills)?.adapter = adapter
    }

    /**
     * Request code 170 must match the check in onActivityResult; if ActivityFinder finds nothing,
     * no picker opens.
     */
    override fun showMasters(list: ArrayList<SkillCategory>) {
        val selectSkillsWrapper = ActivityFinder.find(this)
        selectSkillsWrapper?.openSelectSkills(this, list, 170)
    }

    override fun setDeleteVisible(bool: Boolean) {
        findViewById<AppCompatTextView>(R.id.tvExistingMasterDescription)?.visibility = if (bool) View.VISIBLE else View.GONE
    }

    override fun setMasterActive(bool: Boolean) {
        findViewById<AppCompatCheckBox>(R.id.checkboxCreateEvent)?.isChecked = bool
    }

    override fun setNameEditable(bool: Boolean) {
        findViewById<AppCompatTextView>(R.id.tvAddSkillsLabel)?.visibility = if (bool) View.VISIBLE else View.GONE
    }

    /**
     * Replaces the whole list and redraws every row instead of applying item-level changes.
     */
    override fun showServices(list: ArrayList<Skill>, currency: FQCurrency) {
        adapter?.currency = currency
        adapter?.items = list
        adapter?.notifyDataSetChanged()
    }

    override fun setErrorPanelVisible(bool: Boolean) {
        findViewById<View>(R.id.errorPanel)?.visibility = if (bool) View.VISIBLE else View.GONE
    }

    override fun onActivityCreated(bundle: Bundle?) {
        // A missing extra reaches the presenter as -1 for that id.
        val salonId = intent?.getIntExtra("salon_id", -1) ?: -1
        val userId = intent?.getIntExtra("user_id", -1) ?: -1
        presenter.showCounts(salonId, userId)
    }

    override fun setAddSkillsIconVisible(bool: Boolean) {
        findViewById<AppCompatImageView>(R.id.imageAddSkills)?.visibility = if (bool) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results for 170 are consumed here and never passed to super; a cancelled or other non-OK
        // result is ignored.
        if (requestCode == 170) {
            if (resultCode == Activity.RESULT_OK) {
                // The cast is unchecked: a missing extra becomes an empty list, but an extra of
                // another type throws ClassCastException.
                val skillCategories = intent?.getSerializableExtra("categories") as ArrayList<SkillCategory>?
                presenter.showSchedules(skillCategories ?: ArrayList())
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun showSaving() {
        findViewById<ProgressBar>(R.id.progressBarPhoneNumber)?.visibility = View.VISIBLE
    }

    override fun showProgress() {
        findViewById<AppCompatTextView>(R.id.tvTitle)?.setText(R.string.add_employee_edit_title)
    }

    /**
     * Disables both the number text and the country spinner, and no method in this class enables
     * them again.
     */
    override fun hideError() {
        val phoneEditText = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)
        phoneEditText?.editText?.isEnabled = false
        phoneEditText?.spinner?.isEnabled = false
    }

    override fun setLastName(string: String?) {
        findViewById<AppCompatEditText>(R.id.editLastName)?.setText(string)
    }

    override fun setCurrency(country: Country) {
        // The country's prefix replaces the current text, and its ISO code becomes the view's
        // default country.
        findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.editText?.setText(country.prefixPhoneNumber.toString())
        findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.defaultCountry = country.isoCode
        moveCursorToEnd()
    }

    override fun setFirstName(string: String?) {
        findViewById<AppCompatEditText>(R.id.editFirstName)?.setText(string)
    }

    /**
     * Null or blank numbers leave the field untouched.
     */
    override fun setPhone(masterPhoneNumber: String?) {
        if (!masterPhoneNumber.isNullOrBlank()) {
            // A leading plus is added when absent, so "123" is set as "+123".
            findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.phoneNumber = if (masterPhoneNumber.startsWith("+")) masterPhoneNumber else "+$masterPhoneNumber"
            // If the view rejects the number, the spinner is hidden for good and the raw string,
            // without any added plus, is shown as plain text.
            if (findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.isValid != true) {
                findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.spinner?.visibility = View.GONE
                findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)?.editText?.setText(masterPhoneNumber)
            }
        }
    }

    /**
     * Called from both the focus listener and onReloadRequested, and passes the focus state
     * together with the view's current validity and number.
     */
    fun onPhoneFocusChanged(hasFocus: Boolean) {
        val phoneEditTextCustom = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)
        val isValid = phoneEditTextCustom?.isValid
        presenter.showSaveResult(hasFocus, isValid, phoneEditTextCustom?.phoneNumber)
    }

}
