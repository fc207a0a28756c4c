/*
 * Runs the screen for editing a master's profile: onLayoutReady wires the geocoder, the country
 * spinner, the address autocomplete, click actions and keyboard hiding, and every later click goes
 * to the presenter or to a confirm dialog. The presenter calls back through the AddressView
 * overrides, which fill or lock views, open dialogs and sheets, and set the activity result.
 * Dialog and search callbacks arrive through the listener overrides and are forwarded to the
 * presenter. setupComponent must assign the presenter before onLayoutReady uses it, or the
 * lateinit property throws. All view access goes through findCachedView and its shared cache.
 */
package com.selbenia.feelqueen.ui.activities.master_profile_edit

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import androidx.compose.ui.platform.q_2
import androidx.core.content.ContextCompat

import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

import de.hdodenhof.circleimageview.CircleImageView

import app.base.BaseActivity
import app.address.AddressView
import app.address.EditMasterProfileView
import app.address.AddressPresenter
import app.address.SaveProfileRunnable
import app.address.CloseActivityRunnable
import address.ButtonEnabledRunnable
import app.address.CountrySelectListener
import app.address.AddressTextListener
import app.dialogs.AvatarRequirementsDialog
import app.dialogs.UpdateAvatarDialog
import app.di.ActivityComponent
import app.domain.location.MetroStation
import app.domain.master.Master
import app.country.Country
import app.prefs.LoginPrefs
import app.ui.attachFocusHideKeyboard
import app.ui.setOnClickListeners
import search.SearchFragment
import search2.CitySearchFragment
import autocomplete.AddressAutoComplete

import java.util.Locale

import javax.inject.Inject

/**
 * The listener interfaces let the avatar dialog, the metro search, the avatar requirements dialog
 * and the city picker call back here, and each callback forwards one call to the presenter.
 */
class EditMasterProfileActivity : BaseActivity(), AddressView, UpdateAvatarDialog.UpdateAvatarListener, SearchFragment.SelectionListener, AvatarRequirementsDialog.AvatarRequirementsListener,
  CitySearchFragment.CityPickListener {
  /**
   * Holds only views that were found; a null lookup is never stored.
   */
  private val viewCache = mutableMapOf<Int, View>()

  /**
   * The injection target is overwritten by setupComponent, which builds an AddressPresenter by
   * hand.
   */
  @Inject
  lateinit var presenter: EditMasterProfileView<AddressView>

  @Inject
  lateinit var userPrefsManager: LoginPrefs

  /**
   * Stays null until onLayoutReady, so setAddressLine's safe calls do nothing before then.
   */
  private var addressAdapter: AddressAutoComplete? = null

  override fun getLayoutId() = R.layout.activity_edit_master_profile

  override fun providePresenter() = presenter

  override fun onLayoutReady() {
    // The geocoder's locale comes from Country.RUSSIA.code, whatever country the spinner later
    // shows.
    presenter.setGeocoder(Geocoder(this, Locale(Country.RUSSIA.code)))

    val adapter = AddressAutoComplete(this)
    addressAdapter = adapter
    // The isLoggedInUkPhoneNumber flag sets the spinner's list here and also picks the list in
    // setRecipientName, so that index matches the spinner's entries.
    adapter.setupCountrySpinner(findCachedView(R.id.spinnerCountry) as Spinner?, CountrySelectListener(this), userPrefsManager.isLoggedInUkPhoneNumber())
    addressAdapter?.setupAddressAutoComplete(findCachedView(R.id.autoCompleteAddress) as AutoCompleteTextView?, AddressTextListener(this))

    setOnClickListeners(cityClickAction, findCachedView(R.id.tvCity) as AppCompatTextView?)
    setOnClickListeners(metroClickAction, findCachedView(R.id.tvSelectMetro) as AppCompatTextView?)
    // Both the toolbar button and the update button run the same save confirmation.
    setOnClickListeners(saveAction, findCachedView(R.id.btnDone) as ImageButton?, findCachedView(R.id.btnUpdate) as MaterialButton?)
    setOnClickListeners(deleteAction, findCachedView(R.id.btnRemove) as MaterialButton?)
    setOnClickListeners(
      avatarAction,
      findCachedView(R.id.imageProfile) as CircleImageView?,
      findCachedView(R.id.imageAddProfilePhoto) as ImageView?
    )

    attachFocusHideKeyboard(
      findCachedView(R.id.editFirstName) as AppCompatEditText?,
      findCachedView(R.id.editLastName) as AppCompatEditText?,
      findCachedView(R.id.editEmail) as AppCompatEditText?,
      findCachedView(R.id.editExperience) as AppCompatEditText?,
      findCachedView(R.id.autoCompleteAddress) as AutoCompleteTextView?,
      findCachedView(R.id.editPlace) as AppCompatEditText?,
      findCachedView(R.id.editTextInstagramUsername) as AppCompatEditText?
    )
  }

  private val cityClickAction: () -> Unit = {
    presenter.hideLoading()
  }

  private val metroClickAction: () -> Unit = {
    presenter.showLoading()
  }

  /**
   * Confirming runs SaveProfileRunnable with 1, and declining runs CloseActivityRunnable with 1.
   */
  private val saveAction: () -> Unit = {
    showConfirm(
      message = getString(R.string.save_changes_in_your_profile),
      positiveTitle = getString(R.string.add_working_time_clear_positive_action),
      onPositive = SaveProfileRunnable(this, 1),
      negativeTitle = getString(R.string.add_working_time_clear_negative_action),
      onNegative = CloseActivityRunnable(this, 1)
    )
  }

  /**
   * No negative runnable is passed, so cancelling runs no extra code here.
   */
  private val deleteAction: () -> Unit = {
    showConfirm(
      message = getString(R.string.account_will_be_deleted),
      positiveTitle = getString(R.string.generic_delete_action),
      onPositive = q_2(6, this),
      negativeTitle = getString(R.string.generic_cancellation_action),
      onNegative = null
    )
  }

  private val avatarAction: () -> Unit = {
    presenter.showPhotoPicker()
  }

  override fun setupComponent() {
    // Throws ClassCastException if the base class returns another component type.
    val component = getActivityComponent() as ActivityComponent
    val appComponent = component.appComponent
    prefsManager = appComponent.userPrefsManagerProvider.get()
    // attachView comes last, so the presenter has its profile use case and dependencies before it
    // gets the view.
    presenter = AddressPresenter(appComponent.profileUseCase(), appComponent.dependencyProvider.get())
    userPrefsManager = appComponent.userPrefsManagerProvider.get()
    presenter.attachView(this)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    // The no-argument Handler uses the calling thread's Looper and runs SaveProfileRunnable with 0
    // after 100 ms.
    Handler().postDelayed(SaveProfileRunnable(this, 0), 100)
  }

  override fun setAddressText(value: String) {
    f0_2.B0(findCachedView(R.id.imageProfile) as CircleImageView?, value)
  }

  override fun setPostalCode(value: String?) {
    findCachedView(R.id.autoCompleteAddress)?.run { (this as AutoCompleteTextView).setText(value) }
  }

  override fun setAddressLine(value: String?) {
    addressAdapter?.suggestionsAdapter?.locality = value
  }

  override fun setCityName(value: String?) {
    findCachedView(R.id.tvCity)?.run { (this as TextView).text = value }
  }

  override fun setRecipientName(value: String?) {
    // Selects the first country whose toString equals value. With the limited list, a value equal
    // to its third entry gives index 2, and a value matching no entry gives -1, which is passed to
    // setSelection unchanged.
    findCachedView(R.id.spinnerCountry)?.run {
      val isLocalPhone = userPrefsManager.isLoggedInUkPhoneNumber()
      val countries = if (isLocalPhone) Country.values() else Country.limitedValues()

      (this as Spinner).setSelection(
        countries.indexOfFirst {
          it.toString() == value
        }
      )
    }
  }

  override fun setCity(city: String?) {
    findCachedView(R.id.tvSelectMetro)?.run { (this as TextView).text = city }
  }

  override fun updateCityHint(city: String) {
    SearchFragment.SearchFragmentFactory.newInstance(city).showDialog(supportFragmentManager, "search_metro")
  }

  override fun refreshProgress() {
    AvatarRequirementsDialog().show(supportFragmentManager, "avatar_requirement")
  }

  /**
   * Locks the address and work-place inputs so they can no longer be edited.
   */
  override fun onSalonAssigned() {
    findCachedView(R.id.spinnerCountry)?.run { this.isEnabled = false }
    findCachedView(R.id.tvCity)?.run { this.isEnabled = false }
    findCachedView(R.id.autoCompleteAddress)?.run { this.isEnabled = false }
    findCachedView(R.id.autoCompleteAddress)?.run { this.isEnabled = false }
    findCachedView(R.id.tvSelectMetro)?.run { this.isEnabled = false }
    findCachedView(R.id.editPlace)?.run { this.isEnabled = false }
    findCachedView(R.id.checkboxWorkAtHome)?.run { this.isEnabled = false }
    findCachedView(R.id.checkboxWorkAtClient)?.run { this.isEnabled = false }
  }

  override fun showNoAddresses() {
    showDefaultDialog(getString(R.string.profile_was_updated), getString(R.string.generic_ok_action), CloseActivityRunnable(this, 0))
  }

  override fun showAddress(master: Master?) {
    // A null master leaves every field as it was.
    master ?: return
    // A blank or null avatar keeps the image already shown.
    if (!master.avatar.isNullOrBlank()) setAddressText(master.avatar.orEmpty())
    (findCachedView(R.id.editFirstName) as TextView).text = master.firstName
    (findCachedView(R.id.editLastName) as TextView).text = master.lastName
    (findCachedView(R.id.editEmail) as TextView).text = master.email
    // Only this field uses a safe call; the other fields are cast directly, so their views must be
    // in the layout or the cast throws.
    findCachedView(R.id.editTextInstagramUsername)?.run { (this as TextView).text = master.profile?.instagram }
    (findCachedView(R.id.editExperience) as TextView).text = master.profile?.experience
    (findCachedView(R.id.editPlace) as TextView).text = master.address?.place
    (findCachedView(R.id.checkboxWorkAtHome) as AppCompatCheckBox).isChecked = master.profile?.workFromHome ?: false
    (findCachedView(R.id.checkboxWorkAtClient) as AppCompatCheckBox).isChecked = master.profile?.workAtClient ?: false
  }

  override fun setButtonEnabled(value: Boolean) {
    // runOnUiThread lets the presenter call this from any thread.
    runOnUiThread(ButtonEnabledRunnable(0, this, value))
  }

  override fun showLoader() {
    setBusy(true)
  }

  override fun hideLoader() {
    setLocked(true)
  }

  override fun clearErrors() {
    val imageView = findCachedView(R.id.imageProfile) as CircleImageView?
    // Falls back to ContextCompat when AppCompat cannot resolve the resource
    val drawable: Drawable? = try {
      AppCompatResources.getDrawable(this, R.drawable.ic_blank_profile_90)
    } catch (e: Resources.NotFoundException) {
      ContextCompat.getDrawable(this, R.drawable.ic_blank_profile_90)
    }
    // When the image view is missing, the call is skipped with no error.
    imageView?.setImageDrawable(drawable)
  }

  override fun showInfo(message: CharSequence) {
    super.showInfo(message)

    // The result is set after the base class has shown the message.
    setResult(Activity.RESULT_OK)
  }

  override fun setNotes(value: String?) {
    // The result code is 11, and the value travels under the "image_path" extra, even when it is
    // null.
    setResult(11, Intent().putExtra("image_path", value))
  }

  override fun showCityPicker(selectedCity: String?, defaultLocation: String?) {
    CitySearchFragment.CitySearchFragmentFactory.newInstance(selectedCity, defaultLocation).showSheet(supportFragmentManager, "search_city")
  }

  override fun setClearVisible(value: Boolean) {
    UpdateAvatarDialog.Factory.newInstance(value).show(supportFragmentManager, "update_avatar")
  }

  // Views that are found are cached by id; missing ones are looked up again next time
  override fun findCachedView(resId: Int): View? {
    var view = viewCache[resId]
    if (view == null) {
      // Before a content view exists this returns null, and that null is not cached, so a later
      // call searches again.
      view = findViewById(resId)
      if (view != null) {
        viewCache[resId] = view
      }
    }
    return view
  }

  override fun onCityPicked(city: String?, country: String?) {
    presenter.showMessage(city)
  }

  override fun onTakePhoto() {
    presenter.showDatePicker()
  }

  override fun onPickFromGallery() {
    presenter.hideKeyboard()
  }

  override fun onRemovePhoto() {
    presenter.clearErrors()
  }

  override fun onPrimaryClicked() {
    presenter.hideSubways()
  }

  override fun onSecondaryClicked() {
    presenter.showSubways()
  }

  override fun onStationSelected(metroStation: MetroStation) {
    presenter.selectMetro(metroStation)
  }

  override fun onImageReady(bitmap: Bitmap?, byte: ByteArray?) {
    // A null byte array returns early, and the bitmap is never used.
    presenter.setPhoto(byte ?: return)
  }

  companion object
}
