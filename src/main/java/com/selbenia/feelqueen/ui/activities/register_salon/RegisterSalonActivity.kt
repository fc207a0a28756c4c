/*
 * Screen for entering a salon's registration details and passing them to a presenter, which drives
 * the screen back through the view-setter methods. setupComponent must run first: it builds the
 * presenter, attaches this activity to it and fills the prefs that onLayoutReady reads.
 * onLayoutReady then styles the phone input, creates the address autocomplete helper, wires the
 * click listeners and finally asks the presenter to load. Presenter callbacks write into views
 * found through a per-activity cache, open the avatar dialog and the city and metro pickers, or
 * set the activity result. Picks made in those pickers flow back to the presenter through the
 * listener interfaces, and the salon id is carried between launches under the "salon_id" key.
 */
package com.selbenia.feelqueen.ui.activities.register_salon

import app.ui.dimension
import app.ui.getDimensionAttribute
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2

import autocomplete.AddressAutoComplete
import app.base.BaseActivity
import app.base.BasePresenter
import search2.CitySearchFragment
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_salon_skills.RegisterSalonSkillsActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditTextCustom
import com.google.android.material.button.MaterialButton
import androidx.core.content.ContextCompat as ResourceCompat
import app.country.Country

import de.hdodenhof.circleimageview.CircleImageView

import app.di.ActivityComponent
import app.dialogs.UpdateAvatarDialog
import androidx.core.content.ContextCompat as DrawableProvider
import fields.stringValue
import androidx.core.content.res.ResourcesCompat as FontLoader

import java.util.Locale

import javax.inject.Inject


import logging.Logger
import search.SearchFragment
import app.mvp.view.BaseView
import navigation.ActivityFinder
import phoneinput.CountryCode
import phoneinput.PhoneInputView
import app.prefs.LoginPrefs
import app.salon.register.AddressDigitsListener
import app.salon.register.CitySelectListener
import app.salon.register.MetroVisibilityRunnable
import app.salon.register.RegisterSalonPresenter
import app.salon.register.RegisterSalonPresenter as RegisterSalonPresenterImpl
import app.salon.register.PlaceView as RegisterSalonView
import app.salon.register.SalonSelectRunnable
import salon.SetCountryRunnable
import app.domain.location.MetroStation
import app.ui.attachFocusHideKeyboard
import app.ui.setOnClickListeners

class RegisterSalonActivity : BaseActivity(), RegisterSalonView,
    SearchFragment.SelectionListener, CitySearchFragment.CityPickListener,
    UpdateAvatarDialog.UpdateAvatarListener {

    /**
     * Maps view ids to views already found, so each id goes through findViewById once while it
     * resolves; entries live as long as the activity.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Injected, but setupComponent replaces it with a presenter built by hand, so that instance is
     * the one that receives every call.
     */
    @Inject lateinit var presenter: RegisterSalonPresenter<RegisterSalonView>
    @Inject lateinit var userPrefsManager: LoginPrefs
    /**
     * Stays null until onLayoutReady creates it, so setMetro called earlier changes nothing.
     */
    var autoCompleteHelper: AddressAutoComplete? = null
    override fun getLayoutId(): Int =
        R.layout.activity_register_salon

    /**
     * Besides building the presenter from the activity component's event bus, API service and user
     * prefs, this sets userPrefsManager, which onLayoutReady reads; userPrefsManager is lateinit,
     * so reading it before this runs would throw.
     */
    override fun setupComponent() {
        val owner = this
        val component = getActivityComponent() as ActivityComponent
        val appComponent = component.appComponent
        prefs = appComponent.userPrefs.get()
        val presenter = RegisterSalonPresenterImpl<RegisterSalonView>(
            component.getEventBus(),
            appComponent.apiService.get(),
            appComponent.userPrefs.get()
        )
        this.presenter = presenter
        userPrefsManager = appComponent.userPrefs.get()
        presenter.attachView(owner)
    }

    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    /**
     * Passes the value to the autocomplete suggestions adapter as its locality, which can narrow
     * address suggestions; it is a no-op until the helper exists.
     */
    override fun setMetro(metro: String?) {
        autoCompleteHelper?.let { helper ->
            helper.suggestionsAdapter?.locality = metro
        }
    }

    override fun setAddressLine(addressLine: String?) {
        (findCachedView(R.id.editDescription) as? AppCompatEditText)?.apply {
            setText(addressLine)
        }
    }

    /**
     * The back button, next button and step label are always shown or hidden together.
     */
    override fun setSaveEnabled(enabled: Boolean) {
        (findCachedView(R.id.btnBack) as? MaterialButton)?.apply {
            visibility = if (enabled) View.VISIBLE else View.GONE
        }
        (findCachedView(R.id.btnNext) as? MaterialButton)?.apply {
            visibility = if (enabled) View.VISIBLE else View.GONE
        }
        (findCachedView(R.id.tvCurrentStep) as? AppCompatTextView)?.apply {
            visibility = if (enabled) View.VISIBLE else View.GONE
        }
    }

    override fun onImageReady(image: Bitmap?, bytes: ByteArray?) {
        // Forwards the avatar only when both the bitmap and its bytes are present; if either is
        // null the method returns and the presenter is not told.
        this.presenter.setAvatar(image ?: return, bytes ?: return)
    }

    override fun setLatitude(value: String?) {
        (findCachedView(R.id.editSalonSite) as? AppCompatEditText)?.apply {
            setText(value)
        }
    }

    /**
     * The dialog is shown under the "update_avatar" tag whatever the flag is, and the flag goes
     * only to the dialog's factory.
     */
    override fun setDialogVisible(visible: Boolean) {
        val owner = UpdateAvatarDialog.Factory.newInstance(visible)
        val managerLocal = getSupportFragmentManager()
        owner.showDialog(managerLocal, "update_avatar")
    }

    /**
     * The id from saved state takes priority: a restored bundle holding 42 gives 42 even if the
     * intent carries 7. A fresh launch with extra 7 gives 7, and with neither the id is -1. The
     * runnable is posted 200 ms later on this thread's looper.
     */
    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        val isEdit = intent?.getBooleanExtra("is_edit", false) ?: false
        val salonId = savedInstanceState?.getInt("salon_id", -1)
            ?: intent?.getIntExtra("salon_id", -1) ?: -1
        Handler().postDelayed(SalonSelectRunnable(this, isEdit, salonId), 200L)
    }

    override fun setName(name: String?) {
        (findCachedView(R.id.tvCity) as? AppCompatTextView)?.apply {
            text = name
        }
    }

    override fun setPhoto(image: Bitmap?) {
        (findCachedView(R.id.imageProfile) as? CircleImageView)?.apply {
            setImageBitmap(image)
        }
    }

    override fun setVerified(verified: Boolean) {
        (findCachedView(R.id.checkboxWorkAtClient) as? AppCompatCheckBox)?.apply {
            setChecked(verified)
        }
    }

    override fun setPhone(value: String?) {
        (findCachedView(R.id.tvSelectMetro) as? AppCompatTextView)?.apply {
            text = value
        }
    }

    override fun setEnabled(enabled: Boolean) {
        (findCachedView(R.id.imageBack) as? AppCompatImageView)?.apply {
            val owner = (if (enabled) View.VISIBLE else View.GONE)
            setVisibility(owner)
        }
    }

    /**
     * Result -1 is Android's RESULT_OK, so the caller receives a success code before this screen
     * closes.
     */
    override fun showError() {
        setResult(-1)
        finish()
    }

    override fun openSkillsScreen(id: Int) {
        // The next screen starts only when ActivityFinder resolves an activity from this context,
        // and the id is passed under the same "salon_id" key this screen reads at start.
        if (ActivityFinder.findActivity(this) != null) {
            val owner = (id)
            val intent = Intent(this, RegisterSalonSkillsActivity::class.java)
            intent.putExtra("salon_id", owner)
            ActivityFinder.startActivity(intent, this)
        }
    }

    override fun setTitle(title: String?) {
        (findCachedView(R.id.editSalonName) as? AppCompatEditText)?.apply {
            setText(title)
        }
    }

    override fun setAddress(value: String?) {
        (findCachedView(R.id.autoCompleteAddress) as? AppCompatAutoCompleteTextView)?.apply {
            setText(value)
        }
    }

    override fun setCountry(countryCode: String?, country: Country?) {
        Handler().postDelayed(SetCountryRunnable(this, countryCode, country, 0), 200L)
    }

    /**
     * Sets result code 11 with the value under "image_path" but does not finish, so the result
     * reaches the caller only when this activity later closes.
     */
    override fun setInstagram(instagram: String?) {
        val intentLocal = Intent()
        intentLocal.putExtra("image_path", instagram)
        setResult(11, intentLocal)
    }

    override fun setSite(site: String?) {
        (findCachedView(R.id.editPlace) as? AppCompatEditText)?.apply {
            setText(site)
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        // Posted through runOnUiThread, so the presenter may call this from a background thread.
        runOnUiThread(MetroVisibilityRunnable(this, visible))
    }

    override fun setCity(city: String?) {
        (findCachedView(R.id.editTextInstagram) as? AppCompatEditText)?.apply {
            setText(city)
        }
    }

    override fun setMetroName(metroName: String?) {
        // Loads the image at the given path into the avatar view
        f0_2.B0(
            f0_2.J1,
            findCachedView(R.id.imageProfile) as? CircleImageView,
            metroName,
            null,
            false,
            null,
            28
        )
    }

    /**
     * Moves the country spinner to the given position; a missing view is skipped.
     */
    override fun setCountryIndex(value: Int) {
        (findCachedView(R.id.spinnerCountry) as? AdapterView<*>)?.apply {
            setSelection(value)
        }
    }

    override fun setLoading(loading: Boolean) {
        (findCachedView(R.id.btnSaveChanges) as? MaterialButton)?.apply {
            val owner = (if (loading) View.VISIBLE else View.GONE)
            setVisibility(owner)
        }
    }

    override fun setDescription(description: String?) {
        (findCachedView(R.id.tvCurrentStep) as? AppCompatTextView)?.apply {
            text = description
        }
    }

    /**
     * Puts the upload placeholder drawable back into the avatar view; if the view is not found,
     * nothing changes.
     */
    override fun hideKeyboard() {
        val imageView = findCachedView(R.id.imageProfile) as? CircleImageView
        val drawableLocal = try {
            DrawableProvider.getDrawable(this, R.drawable.ic_upload_new_avatar)
        }
        catch (exception: Resources.NotFoundException) {
            ResourceCompat.getDrawable(this, R.drawable.ic_upload_new_avatar)
        }
        imageView?.setImageDrawable(drawableLocal)
    }

    /**
     * Opens the city search sheet under the "search_city" tag, and the pick comes back through
     * onCityPicked.
     */
    override fun setLocation(title: String?, country: String?) {
        val owner = CitySearchFragment.CitySearchFragmentFactory.newInstance(title, country)
        val managerLocal = getSupportFragmentManager()
        owner.showSheet(managerLocal, "search_city")
    }

    /**
     * Tapping the city label asks the presenter to show the address.
     */
    val cityClickListener: () -> Unit = {
        this.presenter.showAddress()
    }

    /**
     * Tapping the avatar asks the presenter to refresh its save state.
     */
    val avatarClickListener: () -> Unit = {
        this.presenter.refreshSaveState()
    }

    /**
     * The position indexes the phone input's own spinner adapter, and items that are not a
     * CountryCode are ignored.
     */
    val countrySpinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val editLocal = findCachedView(R.id.editSalonContactNumber) as? PhoneEditTextCustom
            val item = editLocal?.spinner?.adapter?.getItem(position)
            val strategy = item as? CountryCode
            if (strategy != null) {
                val findViewByIdLocal = findCachedView(R.id.editSalonContactNumber) as? PhoneEditTextCustom
                val textLocal = findViewByIdLocal?.editText?.text
                // Pre-fill the dial code only while the number is still empty
                if (textLocal.isNullOrBlank()) {
                    editLocal?.editText?.setText(strategy.phoneCode.toString())
                }
                // The cursor always moves to the end, whether or not text was filled: with an
                // empty field and phone code 7 the text becomes "7" and the cursor sits at index
                // 1.
                val editTextLocal = editLocal?.editText
                val lengthLocal = editTextLocal?.text?.length ?: 0
                editTextLocal?.setSelection(lengthLocal)
                setContactCountry(this@RegisterSalonActivity, strategy)
            }
        }

        // With nothing selected, the phone input's stored country is cleared to null.
        override fun onNothingSelected(parent: AdapterView<*>?) {
            setContactCountry(this@RegisterSalonActivity, null)
        }
    }

    /**
     * Opens the metro search dialog under the "search_metro" tag, and the chosen station comes
     * back through onStationSelected.
     */
    override fun setWebsite(city: String?) {
        val managerLocal = getSupportFragmentManager()
        val owner = SearchFragment.SearchFragmentFactory.newInstance(city)
        owner.showDialog(managerLocal, "search_metro")
    }

    /**
     * Sets the title's top margin to the padding_small_8 dimension; this applies only when the
     * title sits in a LinearLayout, and requestLayout is needed for the new margin to take effect.
     */
    override fun clearFields() {
        (findCachedView(R.id.tvTitle) as? AppCompatTextView)?.apply {
            val findViewById = getLayoutParams()
            val layoutParams = findViewById as? LinearLayout.LayoutParams
            layoutParams?.topMargin = this@RegisterSalonActivity.getDimensionAttribute(R.dimen.padding_small_8)
            requestLayout()
        }
    }

    /**
     * Only the city goes to the presenter; the picked country is not used.
     */
    override fun onCityPicked(city: String?, country: String?) {
        presenter.setAddress(city)
    }

    override fun onStationSelected(metroStation: MetroStation) {
        this.presenter.setPlace(metroStation)
    }

    override fun onRemovePhoto() {
        this.presenter.removeAvatar()
    }

    /**
     * Because getOrPut is inline, the return inside the lambda leaves findCachedView itself: a
     * missing view yields null and is not cached, so later calls look it up again.
     */
    override fun findCachedView(viewId: Int):View? =
        viewCache.getOrPut(viewId) { findViewById(viewId) ?: return null }

    override fun onPause() {
        super.onPause()
        // onNavigateBack runs after the base class pauses, on every pause and not only when
        // leaving the screen.
        onNavigateBack()
    }

    override fun onLayoutReady() {
        // The presenter's geocoder uses the locale built from Country.RUSSIA's locale code,
        // whatever the device locale is.
        presenter.setGeocoder(Geocoder(this, Locale(Country.RUSSIA.localeCode)))
        (findCachedView(R.id.editSalonContactNumber) as? PhoneEditTextCustom)?.apply {
            setHint(R.string.generic_phone_number)
            // 48 is Gravity.TOP
            setVerticalGravity(48)
            val phoneEditText = editText
            phoneEditText?.apply {
                typeface = FontLoader.getFont(this@RegisterSalonActivity, R.font.montserrat_medium)
                // Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension value is applied as
                // raw pixels.
                setTextSize(0, this@RegisterSalonActivity.dimension(R.dimen.text_size_medium_14))
                val color = ResourceCompat.getColor(this@RegisterSalonActivity, R.color.black)
                setTextColor(color ?: 0)
                backgroundTintList = ColorStateList.valueOf(
                    ResourceCompat.getColor(
                        this@RegisterSalonActivity,
                        R.color.gray_a4a4a4
                    ) ?: 0
                )
            }
        }

        // The helper sets up the country spinner with a CitySelectListener and the UK-phone flag
        // from the login prefs, then sets up address autocomplete with an AddressDigitsListener.
        this.autoCompleteHelper = AddressAutoComplete(this)
        autoCompleteHelper?.setupCountrySpinner(findCachedView(R.id.spinnerCountry) as Spinner?,
            CitySelectListener(this), userPrefsManager.isLoggedInUkPhoneNumber())
        autoCompleteHelper?.setupAddressAutoComplete(
            findCachedView(R.id.autoCompleteAddress) as AppCompatAutoCompleteTextView?,
            AddressDigitsListener(this)
        )
        // The next and save-changes buttons share one save handler, and the back button and back
        // image share the finishing handler.
        val savesClickableArray = arrayOf<View?>(
            findCachedView(R.id.btnNext) as? MaterialButton,
            findCachedView(R.id.btnSaveChanges) as? MaterialButton
        )
        setOnClickListeners(saveClickListener, *savesClickableArray)

        val backClickableArray = arrayOf<View?>(
            findCachedView(R.id.btnBack) as? MaterialButton,
            findCachedView(R.id.imageBack) as? AppCompatImageView
        )
        setOnClickListeners(backClickListener, *backClickableArray)

        val metroClickableArray = arrayOf<View?>(
            findCachedView(R.id.tvSelectMetro) as? AppCompatTextView
        )
        setOnClickListeners(metroClickListener, *metroClickableArray)

        val cityClickableArray = arrayOf<View?>(
            findCachedView(R.id.tvCity) as? AppCompatTextView
        )
        setOnClickListeners(cityClickListener, *cityClickableArray)

        val avatarClickableArray = arrayOf<View?>(
            findCachedView(R.id.imageProfile) as? CircleImageView
        )
        setOnClickListeners(avatarClickListener, *avatarClickableArray)

        // These seven inputs, including the inner edit text of the phone field, get the
        // keyboard-hiding focus behaviour.
        val hintHideArray = arrayOf<EditText?>(
            findCachedView(R.id.editSalonName) as? AppCompatEditText,
            (findCachedView(R.id.editSalonContactNumber) as? PhoneEditTextCustom)
                ?.editText,
            findCachedView(R.id.editPlace) as? AppCompatEditText,
            findCachedView(R.id.autoCompleteAddress) as? AppCompatAutoCompleteTextView,
            findCachedView(R.id.editSalonSite) as? AppCompatEditText,
            findCachedView(R.id.editTextInstagram) as? AppCompatEditText,
            findCachedView(R.id.editDescription) as? AppCompatEditText
        )
        attachFocusHideKeyboard(*hintHideArray)

        // Runs last, so all views and listeners are in place before the presenter starts loading.
        presenter.loadSubscription()
    }

    /**
     * Tapping the metro label asks the presenter to bind city updates.
     */
    val metroClickListener: () -> Unit = {
        presenter.bindCityUpdates()
    }

    val backClickListener: () -> Unit = {
        finish()
    }

    /**
     * Reads every form field and passes nine values in one presenter call. The phone validity and
     * number stay null if the phone view is missing, and the checkbox defaults to false when
     * absent.
     */
    val saveClickListener: () -> Unit = {
        val managerPresenter = presenter
        val editTextRef = findCachedView(R.id.editSalonName) as? AppCompatEditText
        val stringRef = editTextRef.stringValue()
        val phoneRef = (findCachedView(R.id.editSalonContactNumber) as? PhoneEditTextCustom)
            ?.isValid()
        val stringValueRef = (findCachedView(R.id.editSalonContactNumber) as? PhoneEditTextCustom)
            ?.getPhoneNumber()
        val autoCompleteTextRef = (findCachedView(R.id.autoCompleteAddress)
                as? AppCompatAutoCompleteTextView)
        val autoCompleteRef = autoCompleteTextRef.stringValue()
        val editDateRef = (findCachedView(R.id.editPlace)
                as? AppCompatEditText).stringValue()
        val clientCheckRef = findCachedView(R.id.checkboxWorkAtClient) as? AppCompatCheckBox
        val isClientRef = clientCheckRef ?.isChecked ?: false
        val editFieldRef = findCachedView(R.id.editSalonSite) as? AppCompatEditText
        val s = editFieldRef.stringValue()
        val instaRef = findCachedView(R.id.editTextInstagram) as? AppCompatEditText
        val s4 = instaRef.stringValue()
        val descEditText = findCachedView(R.id.editDescription) as? AppCompatEditText
        val s6 = descEditText.stringValue()
        managerPresenter.saveSalon(
            stringRef,
            phoneRef, stringValueRef, autoCompleteRef, editDateRef, isClientRef, s, s4, s6
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the presenter's current salon id, which onActivityCreated2 prefers over the
        // intent extra after a restore.
        outState.putInt("salon_id", this.presenter.getSalonId())
    }

    companion object {
        // Sets the selected country on the phone input through its private field
        @JvmStatic
        fun setContactCountry(
            activity: RegisterSalonActivity,
            strategy: CountryCode?
        ) {
            // Any failure is logged and swallowed, leaving the phone input unchanged: a missing
            // field, a denied access, or a target that is not a PhoneInputView. A null strategy
            // clears the stored value.
            try {
                val cls = PhoneInputView::class.java
                val field = cls.getDeclaredField("q")
                field.isAccessible = true
                val ownerObj = activity.findCachedView(R.id.editSalonContactNumber) as PhoneEditTextCustom?
                val newValue = strategy
                field.set(ownerObj, newValue)
            }
            catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }
}
