/*
 * A profile registration screen that serves as the view for a presenter. onAttach builds the
 * presenter from the app component when one exists and attaches this fragment. onViewCreated then
 * sets up the geocoder, the country spinner and the address autocomplete, loads the profile and
 * binds click actions to the presenter. The presenter drives the screen back through the
 * AddressView methods, filling fields and opening search and avatar dialogs that target this
 * fragment. Those dialogs report back through the listener interfaces, and each override forwards
 * to one presenter method.
 */
package app.address2

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import images.ImageLoader
import app.country.Country as Country2
import app.dialogs.AvatarRequirementsDialog
import app.dialogs.BaseDialogFragment
import app.dialogs.UpdateAvatarDialog
import app.domain.location.MetroStation
import app.domain.master.Master
import app.prefs.LoginPrefs
import app.ui.attachFocusHideKeyboard
import app.ui.base.BaseFragment
import app.ui.dialog.ViewUpdater
import app.ui.setImageDrawable
import app.ui.setOnClickListeners
import autocomplete.AddressAutoComplete
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.fragment_register_profile.*
import search.SearchFragment
import search2.CitySearchFragment
import java.util.Locale
import javax.inject.Inject

class RegisterProfileFragment : BaseFragment(),
    AddressView,
    SearchFragment.SelectionListener,
    UpdateAvatarDialog.UpdateAvatarListener,
    AvatarRequirementsDialog.AvatarRequirementsListener,
    CitySearchFragment.CityPickListener {

    companion object {

        private const val EXTRA_IMAGE_PATH = "image_path"
        /**
         * These tags are passed to the dialog show calls below, one per dialog kind.
         */
        private const val TAG_UPDATE_AVATAR = "update_avatar"
        private const val TAG_AVATAR_REQUIREMENT = "avatar_requirement"
        private const val TAG_SEARCH_CITY = "search_city"
        private const val TAG_SEARCH_METRO = "search_metro"
    }

    /**
     * When the component is present, onAttach replaces this injected value with a new
     * AddressPresenter.
     */
    @Inject
    lateinit var presenter: RegisterProfilePresenter<AddressView>
    @Inject
    lateinit var userPrefsManager: LoginPrefs

    /**
     * This holds the host activity only if it implements RegisterProfileListener, and is null
     * otherwise or after onDetach, so onSaved then does nothing.
     */
    private var profileListener: RegisterProfileListener? = null
    override fun getLayoutId() = R.layout.fragment_register_profile
    /**
     * This stays null until onViewCreated runs with a context, which is why the view methods reach
     * it with safe calls.
     */
    private var addressHelper: AddressAutoComplete? = null

    interface RegisterProfileListener {

        fun onProfileCompleted()
    }

    /**
     * The presenter is read only when a click fires, not when the fragment is built, so the
     * lateinit presenter only has to be set by the time the user taps.
     */
    private val cityClickAction = { presenter.onCityClicked() }
    private val metroClickAction = { presenter.onMetroClicked() }
    private val avatarClickAction = { presenter.onAvatarClicked() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        profileListener = context as? RegisterProfileListener

        // If the component is null, the injected presenter has to already be set, or the
        // attachView below throws for an uninitialized lateinit.
        component?.let {
            presenter = AddressPresenter(it.profileUseCase(), it.locationUseCase, it.userPreferences)
            userPrefsManager = it.userPreferences
        }
        // Attaching here, before onViewCreated, gives loadProfile and initViews a view to report
        // to.
        presenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity.attachFocusHideKeyboard(etExperience, autoCompleteAddress, editPlace)
        context?.let {
            // The geocoder always uses the Russia language locale, whatever country is chosen in
            // the spinner.
            presenter.setGeocoder(Geocoder(it, Locale(Country2.RUSSIA.languageCode)))
        }

        context?.let {
            addressHelper = AddressAutoComplete(it)
            // The isLoggedInUkPhoneNumber flag has to match the list that setCountryName indexes
            // into, or the spinner positions would point at different countries.
            addressHelper?.setupCountrySpinner(spinnerCountry, MetroSelectionListener(this), userPrefsManager.isLoggedInUkPhoneNumber)
            addressHelper?.setupAddressAutoComplete(autoCompleteAddress, AddressTextWatcher(this))
        }

        // This runs after addressHelper exists, so presenter callbacks like setCityHint made
        // during loading reach a real adapter.
        presenter.loadProfile()

        setOnClickListeners(metroClickAction, tvSelectMetro)
        setOnClickListeners(cityClickAction, tvCity)
        // The avatar image and the add-photo icon both trigger the same presenter action.
        setOnClickListeners(avatarClickAction, imageProfile, imageAddProfilePhoto)
        presenter.initViews()
    }

    override fun onDetach() {
        profileListener = null
        super.onDetach()
    }

    override fun showProfile(master: Master) {
        etExperience?.setText(master.profile?.experience)
        checkboxWorkAtHome?.isChecked = master.profile?.workFromHome ?: false
        checkboxWorkAtClient?.isChecked = master.profile?.workAtClient ?: false
        editTextInstagramUsername?.setText(master.profile?.instagram)
        // If neither flag is set, work at home gets checked. For example, a null profile gives
        // false for both, and home ends up ticked.
        if (checkboxWorkAtHome?.isChecked != true && checkboxWorkAtClient?.isChecked != true) {
            checkboxWorkAtHome?.isChecked = true
        }
    }

    override fun setPlaceLabel(s: String?) {
        tvSelectMetro?.text = s
    }

    override fun setAddress(s: String?) {
        tvCity?.text = s
    }

    override fun setCityHint(locality: String?) {
        addressHelper?.suggestionsAdapter?.locality = locality
    }

    override fun setStreetText(s: String?) {
        autoCompleteAddress?.setText(s)
    }

    override fun setCountryName(countryName: String?) {
        // The index comes from the same country list the spinner was built with. A countryName
        // that matches no entry gives -1 from indexOfFirst.
        spinnerCountry?.setSelection(if (userPrefsManager.isLoggedInUkPhoneNumber) {
            Country2.values().indexOfFirst { it.toString() == countryName }
        } else {
            Country2.availableCountries().indexOfFirst { it.toString() == countryName }
        })
    }

    override fun setDescriptionText(s: String?) {
        // loads the image at the given path into the profile photo
        ImageLoader.load(imageProfile, s)
    }

    override fun setBioText(s: String?) {
        val returnIntent = Intent()
        returnIntent.putExtra(EXTRA_IMAGE_PATH, s)
        // The path is returned under image_path with result code 11, and the caller receives it
        // only when the host activity finishes.
        activity?.setResult(11, returnIntent)
    }

    override fun setNextEnabled(z: Boolean) {
        // A ViewUpdater is posted to the UI thread, so the presenter can call this from a
        // background thread.
        activity?.runOnUiThread(ViewUpdater(1, this, z))
    }

    override fun showConfirmed() {
        listener?.setBusy(true)
    }

    override fun showCancelled() {
        listener?.setLocked(true)
    }

    override fun showConfirmDialog() {
        val dialog: BaseDialogFragment = AvatarRequirementsDialog()
        // The dialog is shown only while a fragment manager is available; otherwise the call does
        // nothing.
        fragmentManager?.let { dialog.show(it, TAG_AVATAR_REQUIREMENT) }
    }

    override fun showSuggestion(str: String?) {
        // Making this fragment the target lets the search dialog return its pick through
        // onStationSelected.
        SearchFragment.newInstance(str)
            .apply { setTargetFragment(this@RegisterProfileFragment, 0) }
            .also { dialog -> fragmentManager?.let { dialog.show(it, TAG_SEARCH_METRO) } }
    }

    override fun hideSuggestions() {
        // This resets the profile photo to the blank placeholder drawable with no tint.
        imageProfile?.setImageDrawable(
            drawable = R.drawable.ic_blank_profile_90,
            application = context,
            tint = null
        )
    }

    override fun openMap(city: String?, countryShortCode: String?) {
        CitySearchFragment()
            .apply {
                // CitySearchFragment reads these two keys, and its result comes back through
                // onCityPicked.
                arguments = Bundle().apply {
                    putString("country_short_code", countryShortCode)
                    putString("city", city)
                }
                setTargetFragment(this@RegisterProfileFragment, 0)
            }
            .also { dialog -> fragmentManager?.let { dialog.show(it, TAG_SEARCH_CITY) } }
    }

    override fun onSaved() {
        profileListener?.onProfileCompleted()
    }

    override fun setClearButtonVisible(z: Boolean) {
        fragmentManager?.let {
            UpdateAvatarDialog()
                .apply {
                    arguments = Bundle().apply {
                        // The flag controls the dialog's remove option, and the user's choice
                        // returns through onPickFromGallery, onTakePhoto or onRemovePhoto.
                        putBoolean("show_remove_option", z)
                    }
                }
                .show(it, TAG_UPDATE_AVATAR)
        }
    }

    /**
     * Each dialog callback below calls exactly one presenter method, paired as the code shows
     * rather than by matching names.
     */
    override fun onPickFromGallery() {
        presenter.onNextClicked()
    }

    override fun onTakePhoto() {
        presenter.onContinueClicked()
    }

    override fun onRemovePhoto() {
        presenter.onSkipClicked()
    }

    override fun onSecondaryClicked() {
        presenter.onRetry()
    }

    override fun onStationSelected(metroStation: MetroStation) {
        presenter.selectMetro(metroStation)
    }

    override fun onImageLoaded(bitmap: Bitmap?, byteArray: ByteArray?) {
        // Only the byte array reaches the presenter; the bitmap is dropped.
        presenter.onAvatarCropped(byteArray)
    }

    override fun onPrimaryClicked() {
        presenter.onFormReset()
    }

    override fun onCityPicked(city: String?, countryShortCode: String?) {
        // The country short code is ignored, and only the city goes to the presenter.
        presenter.onCityChanged(city)
    }
}
