/*
 * Drives an address form: it holds the chosen country, city, metro station and the city that was
 * current when the station was picked, and pushes every change to the view. City text goes through
 * one relay that is debounced, localized and geocoded into suggestion lists, which
 * SuggestionsSubscriber consumes. ProfileLoadSubscriber fills this state from the stored user.
 * saveProfile checks the form, adds coordinates when the local Geocoder resolves them and
 * otherwise lets the repository geocode before saving. The confirm dialog is tracked through
 * pendingConfirm, which the two buttons set and handleDialogDismiss reads once.
 */
package app.address2

import app.mvp.view.clearError
import android.location.Geocoder
import app.base.BasePresenter2
import app.booking.ProfileRepository
import app.booking.SalonLocationUpdater
import app.country.Country as Country2
import app.domain.location.LocationAddress
import app.domain.location.MetroStation
import app.domain.master.Master
import app.domain.master.Profile
import app.geocode.Location2
import app.geo.localize
import app.geo.resolveLatLng
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.inject.Inject
import observer.ViewDataObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxrelay2.BehaviorRelay
import timber.log.Timber

class AddressPresenter<T : AddressView>
@Inject constructor(
    val repository: ProfileRepository,
    val resourceManager: ResourceProvider,
    val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(repository, resourceManager), RegisterProfilePresenter<T> {

  /**
   * Loaded user; the avatar flows write its avatar and onAvatarClicked reads it.
   */
  var profile: Master? = null

  /**
   * Source of the suggestion chain; a new relay is built only while this is null or has never
   * received a value.
   */
  var querySubject: BehaviorRelay<String>? = null
  var address: String? = null
  @set:JvmName("assignGeocoder")
  var geocoder: Geocoder? = null

  var selectedPlace: MetroStation? = null
  /**
   * City at the moment a station was chosen; saveProfile sends the station id only while the
   * current city still equals it.
   */
  var previousAddress: String? = null

  // Which button opened the confirmation dialog; read and cleared when it is dismissed
  var pendingConfirm: Boolean? = null

  /**
   * Default until loadProfile or the loaded user replaces it.
   */
  var country = Country2.BELARUS

  override fun initViews() {
    // The user is loaded on the io scheduler
    repository.userRepository.observeUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(ProfileLoadSubscriber(this, resourceManager, view))
  }

  override fun loadProfile() {
    // A stored name that matches no country falls back to BELARUS.
    country = Country2.findByName(userPrefsManager.loggedInUserCountry) ?: Country2.BELARUS
    view?.setCountryName(country.toString())
  }

  override fun setGeocoder(geocoder: Geocoder?) {
    this.geocoder = geocoder
  }

  override fun onCityChanged(address: String?) {
    // Re-sending the same city does nothing, so the chosen station survives and no duplicate query
    // is queued.
    if (this.address != address) {
      this.address = address
      selectedPlace = null
      previousAddress = null
      view?.setAddress(this.address)
      view?.setStreetText(null)
      view?.setCityHint(this.address)
      searchAddress(this.address)
    }
  }

  fun searchAddress(address: String?) {
    val subject = querySubject
    // After the first accept the relay holds a value, so later calls reuse it and the chain is
    // subscribed only once.
    if (subject == null || !subject.hasValue()) {
      val newSubject = BehaviorRelay.create<String>()
      querySubject = newSubject
      // Queries are debounced by 500 ms before they are looked up
      newSubject.debounce(500L, TimeUnit.MILLISECONDS).distinctUntilChanged()
          .doOnEach(HideProgressAction(this))
          .switchMap(AddressQueryMapper(this))
          ?.observeOn(AndroidSchedulers.mainThread())
          ?.subscribe(SuggestionsSubscriber(this, resourceManager, view))
    }
    // Null becomes an empty query, and trimming lets "Minsk " and "Minsk" collapse under
    // distinctUntilChanged.
    querySubject?.accept(if (address == null) "" else address.trim())
  }

  /**
   * Blank text, or text with any Cyrillic letter, comes back unchanged; other text goes to
   * localize with the country code and is kept as is if no geocoder is set or localize returns
   * null. For example "Минск" is returned directly and "Minsk" is localized.
   */
  fun localizeAddress(address: String): String {
    var address = address
    if (address.isNotBlank()) {
      val pattern = Pattern.compile(".*\\p{InCyrillic}.*")
      if (!pattern.matcher(address).matches()) {
        geocoder?.let { geocoder ->
          address = localize(geocoder, address, country.code) ?: address
        }
      }
    }
    return address
  }

  override fun onCountrySelected(country: Country2) {
    // A reference comparison: picking the same country again keeps the entered city and station.
    if (this.country !== country) {
      this.country = country
      address = null
      selectedPlace = null
      previousAddress = null
      view?.setStreetText(null)
      view?.setAddress(address)
      view?.setCityHint(address)
      // No city is left, so Next stays disabled until a new lookup returns suggestions.
      view?.setNextEnabled(false)
    }
  }

  override fun onContinueClicked() {
    pendingConfirm = false
    view?.showConfirmDialog()
  }

  override fun onNextClicked() {
    pendingConfirm = true
    view?.showConfirmDialog()
  }

  override fun onRetry() {
    handleDialogDismiss()
  }

  override fun onFormReset() {
    handleDialogDismiss()
  }

  /**
   * true comes only from onNextClicked and shows confirmed; false or null shows cancelled.
   * Resetting to null makes a later dismiss with no button press count as cancelled.
   */
  fun handleDialogDismiss() {
    if (pendingConfirm == true) {
      view?.showConfirmed()
    } else {
      view?.showCancelled()
    }
    pendingConfirm = null
  }

  override fun selectMetro(metro: MetroStation?) {
    previousAddress = address
    selectedPlace = metro
    view?.setPlaceLabel(metro?.title)
  }

  override fun onMetroClicked() {
    // localizeAddress may call the Geocoder, so it runs on a new thread, and the result is shown
    // on the main thread.
    val salons = Single.fromCallable<String> { localizeAddress(address ?: "") }.subscribeOn(Schedulers.newThread())
    salons.observeOn(AndroidSchedulers.mainThread())
        .subscribe({ s -> view?.showSuggestion(s) }, { Timber.e(it) })
  }

  override fun onCityClicked() {
    view?.openMap(address, country.code)
  }

  /**
   * The fetched avatar value is ignored; on success the local avatar is emptied and the
   * suggestions and bio text are cleared.
   */
  override fun onSkipClicked() {
    repository.userRepository.getAccountAvatar().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : ViewDataObserver<String?>(resourceManager, view) {
          override fun onResult(it: String?) {
            profile?.avatar = ""
            this@AddressPresenter.view?.hideSuggestions()
            this@AddressPresenter.view?.setBioText("")
          }
        })
  }

  /**
   * Non-null bytes are uploaded, and null re-fetches the current avatar; in both cases the result
   * is stored and shown, with null shown as "" in the description.
   */
  override fun onAvatarCropped(bytes: ByteArray?) {
    (if (bytes != null) repository.userRepository.uploadAccountAvatar(bytes) else repository.userRepository.getAccountAvatar()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : ViewDataObserver<String?>(resourceManager, view) {
          override fun onResult(it: String?) {
            profile?.avatar = it
            this@AddressPresenter.view?.setDescriptionText(it ?: "")
            this@AddressPresenter.view?.setBioText(it)
          }
        })
  }

  override fun onAvatarClicked() {
    // The clear button is shown only for a non-blank avatar; a missing profile counts as blank.
    view?.let { view -> view.setClearButtonVisible(!profile?.avatar.isNullOrBlank()) }
  }

  override fun saveProfile(
      city: String,
      address: String,
      place: String,
      experience: String,
      instagram: String,
      workFromHome: Boolean,
      workAtClient: Boolean
  ) {
    var locationAddress = LocationAddress()
    locationAddress.country = country.toString()
    // The city comes from presenter state; the city parameter is only checked for emptiness
    // further down.
    locationAddress.city = if (this.address == null) "" else this.address!!.trim()
    locationAddress.address = address.trim()
    locationAddress.place = place.trim()
    // Example: a station is picked while the city is "A", so previousAddress is "A" and its id is
    // sent. After onCityChanged("B") both fields are null and the city is "B", so 0 is sent.
    locationAddress.metroStationId =
        if (previousAddress == this.address) selectedPlace.let { if (it != null) it.id else 0 } else 0
    var profile = Profile()
    profile.experience = experience.trim()
    profile.workFromHome = workFromHome
    profile.workAtClient = workAtClient
    // "@name " becomes "name".
    profile.instagram = (if (instagram.isNotEmpty()) instagram.replace("@", "") else "").trim()
    // Checks run in order: an empty country, or working from home with no street, gives the
    // empty-form message before the both-options-off check.
    if (locationAddress.country.isNullOrEmpty() || profile.workFromHome && locationAddress.address.isNullOrEmpty()) {
      view?.showInfo(resourceManager.emptyFormMessage())
      return
    }
    if (!profile.workFromHome && !profile.workAtClient) {
      view?.showInfo(resourceManager.addressRequiredMessage())
      return
    }
    var latLng: LatLng? = null
    // Format is "street,city, country".
    val address = locationAddress.address + "," + locationAddress.city + ", " + locationAddress.country
    if (geocoder != null) {
      // UAE's code is used when the lookup by code finds nothing; an unresolved address leaves
      // latLng null.
      latLng = resolveLatLng(geocoder!!, address, (Country2.findByCode(locationAddress.country) ?: Country2.UAE).code) ?: null
    }
    if (latLng != null) {
      locationAddress.lat = latLng.latitude.toString()
      locationAddress.lng = latLng.longitude.toString()
    }
    // This check runs only after the geocoding attempt above.
    if (city.isEmpty()) {
      view?.showInfo(resourceManager.cityRequiredMessage())
      return
    } else view?.clearError()
    // Without coordinates the address is geocoded by the repository first
    val updateUser: Single<Master> = if (locationAddress.lat == null) {
      repository.geocodeAddress(locationAddress.address + ", " + locationAddress.city + ", " + locationAddress.country)
          .flatMap(SalonLocationUpdater(locationAddress, profile, repository) as (Location2) -> Single<Master>)
    } else {
      // The coordinates are already set, so the profile and address go straight to the repository.
      repository.loadSkillsAndEvents(profile, locationAddress) as Single<Master>
    }
    // SaveResultSubscriber finishes the view on success or error.
    updateUser.observeOn(AndroidSchedulers.mainThread())
        .subscribe(SaveResultSubscriber(this, resourceManager))
  }
}
