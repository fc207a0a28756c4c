/*
 * Shows and edits the client's profile through an injected ProfileEditMvpView presenter. The
 * presenter calls back into the view methods here to fill fields, avatar and country, and to open
 * the city search and avatar dialogs. Layout setup wires click actions to views and then asks the
 * presenter to load the country. Saving gathers every field, and onSaved closes the screen only
 * after the user dismisses a dialog.
 */
package com.selbenia.feelqueen.ui.activities.client_profile_edit

import app.domain.master.UserAccount
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.platform.f0_2
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import app.country.Country as Country2
import app.dialogs.UpdateAvatarDialog
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_client_profile.*
import app.mvp.view.BaseView
import app.prefs.LoginPrefs
import profileedit.EditClientProfileCallback
import profileedit.EditProfileView
import profileedit.ProfileEditMvpView
import search2.CitySearchFragment
import autocomplete.AddressAutoComplete
import app.ui.attachFocusHideKeyboard
import app.ui.setOnClickListeners

class EditClientProfileActivity : BaseActivity(), EditProfileView, UpdateAvatarDialog.UpdateAvatarListener,
    CitySearchFragment.CityPickListener {

    @Inject
    lateinit var presenter: ProfileEditMvpView<EditProfileView>

    @Inject
    lateinit var userPrefsManager: LoginPrefs

    override fun providePresenter(): BasePresenter<out BaseView> {
        return presenter
    }

    override fun setupComponent() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_client_profile
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        presenter.fetchUserProfile()
    }

    override fun showAvatarUrl(url: String) {
        f0_2.B0(f0_2.J1, imageProfile, url, null, false, null, 28)
    }

    override fun clearAvatar() {
        // If AppCompatResources throws Resources.NotFoundException, the same drawable is tried
        // again through ContextCompat.
        val drawable = try {
            AppCompatResources.getDrawable(this, R.drawable.ic_blank_profile_90)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(this, R.drawable.ic_blank_profile_90)
        }
        imageProfile?.setImageDrawable(drawable)
    }

    override fun showCountryCode(country: String?, phone: String?) {
        // The picked result comes back through onCityPicked, because this activity is the
        // CityPickListener.
        CitySearchFragment.CitySearchFragmentFactory.newInstance(country, phone).show(supportFragmentManager, "search_city")
    }

    override fun setSaveEnabled(enabled: Boolean) {
        // Opens UpdateAvatarDialog with the flag. This activity is its UpdateAvatarListener, and
        // the callbacks below pass gallery, camera, removal and image bytes on.
        UpdateAvatarDialog.newInstance(enabled).show(supportFragmentManager, "update_avatar")
    }

    override fun showPhone(city: String?) {
        tvCity?.text = city
    }

    override fun onCityPicked(country: String?, city: String?) {
        // Only the country value reaches the presenter; the city argument is not used.
        presenter.setPhoneNumber(country)
    }

    override fun showCountry(country: String?) {
        spinnerCountry?.setSelection(
            if (userPrefsManager.isLoggedInUkPhoneNumber()) {
                // Which list is searched depends on the UK-phone login flag. If no entry matches,
                // indexOfFirst gives -1 and that index is passed to setSelection.
                Country2.values().indexOfFirst { it.toString() == country }
            } else {
                Country2.CountryCodeResolver.getDialCodeList().indexOfFirst { it.toString() == country }
            }
        )
    }

    override fun onImageReady(bitmap: Bitmap?, stream: ByteArray?) {
        // Only the byte array is sent to the presenter; the bitmap is not passed on.
        presenter.uploadPhoto(stream)
    }

    override fun onPickFromGallery() {
        openGallery(true)
    }

    override fun onTakePhoto() {
        openCamera(true)
    }

    override fun onRemovePhoto() {
        presenter.clearPhoto()
    }

    override fun onLayoutReady() {
        AddressAutoComplete(this).setupCountrySpinner(
            spinnerCountry,
            EditClientProfileCallback(this),
            userPrefsManager.isLoggedInUkPhoneNumber()
        )

        // refreshAction on tvCity asks the presenter for the country code, which in turn leads to
        // the city search dialog shown by showCountryCode.
        setOnClickListeners(refreshAction, tvCity)

        setOnClickListeners(deleteAccountAction, btnRemove)

        setOnClickListeners(uploadAction, imageProfile, imageAddProfilePhoto)

        setOnClickListeners(saveAction, btnDone, btnUpdate)

        // The cursor stays hidden until the first tap on the first-name field.
        editFirstName?.isCursorVisible = false

        editFirstName?.setOnClickListener {
            editFirstName?.isCursorVisible = true
        }

        attachFocusHideKeyboard(editFirstName, editLastName, editEmail, editExperience)

        // The country is loaded only after setupCountrySpinner has configured the spinner, so a
        // later showCountry selects on a prepared spinner.
        presenter.loadCountry()
    }

    override fun showMessage(message: CharSequence) {
        // onFinish runs before the message is shown, as it also does in showInfo.
        onFinish()

        super.showMessage(message)
    }

    override fun showInfo(message: CharSequence) {
        onFinish()

        super.showInfo(message)
    }

    override fun showProfile(currentUser: UserAccount) {
        // A null or blank avatar leaves imageProfile as it is; clearAvatar is not called here.
        if (!currentUser.avatar.isNullOrBlank()) {
            showAvatarUrl(currentUser.avatar.orEmpty())
        }

        editFirstName?.setText(currentUser.firstName)
        editLastName?.setText(currentUser.lastName)
        editEmail?.setText(currentUser.email)
        editExperience?.setText(currentUser.profile?.experience ?: "")
    }

    private val refreshAction: () -> Unit = {
        presenter.showCountryCode()
    }

    private val saveAction: () -> Unit = {
        presenter.saveProfile(
            (editFirstName?.text ?: "").toString(),
            (editLastName?.text ?: "").toString(),
            (editEmail?.text ?: "").toString(),
            (spinnerCountry?.selectedItem as? Country2 ?: Country2.BELARUS).toString(),
            (editExperience?.text ?: "").toString()
        )
    }

    private val deleteAccountAction: () -> Unit = {
        showConfirm(
            getString(R.string.account_will_be_deleted),
            getString(R.string.generic_delete_action),
            { presenter.deleteAccount() },
            getString(R.string.generic_cancellation_action), null
        )
    }

    private val uploadAction: () -> Unit = {
        presenter.updateSubmitButton()
    }

    override fun showEmail(path: String?) {
        // Sets result code 11 with the path under "image_path" but does not finish the activity.
        setResult(11, Intent().apply {
            putExtra("image_path", path)
        })
    }

    override fun onSaved() {
        // The screen closes only after the user acknowledges the dialog, with RESULT_OK so that the
        // profile tab reloads the user.
        showSimpleDialog(getString(R.string.profile_was_updated), getString(R.string.generic_ok_action)) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
