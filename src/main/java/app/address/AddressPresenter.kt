/*
 * Runs an address-and-profile form: it keeps the selected country, typed city, chosen metro
 * station and the last loaded Master, and pushes each change to the view. loadProfile fills this
 * state first. showMessage, selectMetro and selectCountry then change the city and station, and
 * saveProfile reads them back to decide which station id and coordinates to send. Typed city text
 * goes through a debounced search whose results reach CityListSubscriber. The geocoder given to
 * setGeocoder serves both city-name translation and address location. Among the overrides,
 * showCountries deletes the account and logs out, clearErrors blanks the avatar, and setPhoto
 * uploads one.
 */
package app.address

import app.mvp.view.clearError
import android.annotation.SuppressLint
import android.location.Geocoder
import android.util.Patterns
import app.base.BasePresenter2
import app.booking.ProfileRepository
import app.country.Country as Country2
import app.domain.location.LocationAddress
import app.domain.location.MetroStation
import app.domain.master.Master
import app.domain.master.Profile
import observer.ViewCallbackObserver
import observer.ViewDataObserver
import observer.ViewObserver
import app.resources.ResourceProvider
import com.google.android.gms.maps.model.LatLng
import format.DistanceFormatter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import logging.Logger
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.inject.Inject

class AddressPresenter<T : AddressView> @Inject constructor(
    private val repository: ProfileRepository,
    private val resManager: ResourceProvider
) : BasePresenter2<T>(repository, resManager), EditMasterProfileView<T> {

    /**
     * Current city text. showMessage and loadProfile set it, selectCountry clears it, and
     * saveProfile, the city hint and the city picker read it.
     */
    internal var cityName: String? = null
    /**
     * Chosen metro station. saveProfile sends its id only while lastCityName still matches the
     * city.
     */
    var selectedCity: MetroStation? = null
    /**
     * The city as it was when the station was picked or loaded. saveProfile compares it with the
     * current city, ignoring case.
     */
    private var lastCityName: String? = null
    private var country: Country2 = Country2.BELARUS

    /**
     * Tri-state loader request: true from showDatePicker, false from hideKeyboard, and null once
     * dispatchResult has consumed it.
     */
    private var loadingRequested: Boolean? = null
    /**
     * searchCity creates this lazily and rebuilds it whenever it has no observers, for example
     * after its subscription was disposed.
     */
    private var citySearchSubject: BehaviorSubject<String>? = null

    /**
     * Last Master from loadProfile or a successful save. It is null until then, and while it is
     * null showCountries does nothing.
     */
    private var profile: Master? = null
    private var geocoder: Geocoder? = null

    fun searchCity(sequence: String?) {
        // A new subject and pipeline are built when none exists or nothing subscribes to it any
        // more. Otherwise the text just goes into the running pipeline.
        if (citySearchSubject?.hasObservers() != true) {
            val subject = BehaviorSubject.create<String>()
            citySearchSubject = subject
            // doOnEach disables the button on every event. switchMap drops a search still running
            // when a newer query arrives, so typing "Mins" then "Minsk" within 500 ms sends only
            // "Minsk". A failed search yields an empty list instead of ending the stream.
            subject
                .debounce(500L, TimeUnit.MILLISECONDS) // Wait for the user to stop typing
                .distinctUntilChanged() // Skip a query equal to the previous one
                .doOnEach { view?.setButtonEnabled(false) }
                .switchMap { city: String ->
                    repository.photoApi.searchCities(localizeCity(city), null, false)
                        .subscribeOn(Schedulers.newThread())
                        .onErrorReturn { emptyList() }
                        .toObservable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CityListSubscriber(this as AddressPresenter<AddressView>, resManager, view))
        }
        // A null argument is sent as an empty string. Trimming makes "Minsk " and "Minsk" the same
        // query for distinctUntilChanged.
        citySearchSubject?.onNext(sequence?.trim() ?: "")
    }

    /** Non-Cyrillic city names are passed through the geocoder helper for the selected country. */
    fun localizeCity(city: String): String {
        var city = city
        if (!city.isBlank()) {
            val cyrillicPattern = Pattern.compile(".*\\p{InCyrillic}.*")
            // A single Cyrillic letter anywhere keeps the name unchanged; only other names reach
            // the translator.
            if (!cyrillicPattern.matcher(city).matches()) {
                var tCity: String? = null
                // With no geocoder, or when translateCityName returns null, the name is returned
                // unchanged.
                geocoder?.let {
                    tCity = DistanceFormatter.translateCityName(it, city, country.code)
                }
                tCity?.let { city = it }
            }
        }
        return city
    }

    /**
     * Consumes the request flag once: true shows the loader, while false or an already consumed
     * null hides it. A second call without a new request therefore always hides the loader.
     */
    private fun dispatchResult() {
        if (loadingRequested == true) {
            view?.showLoader()
        } else {
            view?.hideLoader()
        }
        loadingRequested = null
    }

    /**
     * Runs localizeCity on a new thread and hands the result to updateCityHint on the main thread.
     * A null city becomes an empty string and comes back unchanged; errors are only logged.
     */
    override fun showLoading() {
        Single.fromCallable { localizeCity(cityName.orEmpty()) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updatedCity: String ->
                view?.updateCityHint(
                    updatedCity
                )
            }, { error: Throwable -> Logger.error(error) })
    }

    @SuppressLint("CheckResult")
    override fun showCountries() {
        // Without a loaded profile nothing is deleted.
        val currentUser = profile
        if (currentUser != null) {
            repository.deleteAccount(currentUser.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : ViewObserver(resManager, view) {
                        // The repository logout runs before the view navigates to the login
                        // screen.
                        override fun onComplete() {
                            repository.authRepository.logout()
                            this@AddressPresenter.view?.logout()
                        }
                    }
                )
        }
    }

    override fun setGeocoder(geocoder: Geocoder?) {
        // Null turns off name translation in localizeCity and the coordinate lookup in
        // saveProfile.
        this.geocoder = geocoder
    }

    override fun hideLoading() {
        // Opens the picker with the current city, possibly null, and the selected country's code.
        view?.showCityPicker(cityName, country.code)
    }

    /**
     * showSubways and hideSubways both just apply the pending loader request.
     */
    override fun showSubways() {
        dispatchResult()
    }
    override fun hideSubways() {
        dispatchResult()
    }

    override fun selectMetro(metro: MetroStation?) {
        // Recording the city at selection time lets saveProfile keep this station only while the
        // city stays the same.
        lastCityName = cityName
        selectedCity = metro
        view?.setCity(metro?.title ?: null)
    }

    override fun clearErrors() {
        // The fetched avatar value is not used. On success the local avatar becomes blank, so
        // showPhotoPicker will then hide the clear control.
        repository.userRepository.getAccountAvatar().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : ViewDataObserver<String?>(resManager, view) {
                override fun onResult(result: String?) {
                    profile?.avatar = ""
                    this@AddressPresenter.view?.clearErrors()
                    this@AddressPresenter.view?.setNotes("")
                }
            }
        )
    }

    override fun showDatePicker() {
        // dispatchResult reads this flag later; refreshProgress only asks the view to refresh.
        loadingRequested = true
        view?.refreshProgress()
    }

    override fun showMessage(city: String?) {
        // Setting the same city again does nothing. A new city drops the station and lastCityName,
        // so a save sends station id 0 until another station is picked; it also starts a new
        // search.
        if (cityName != city) {
            cityName = city
            selectedCity = null
            lastCityName = null
            view?.setCityName(cityName)
            view?.setPostalCode(null)
            view?.setAddressLine(cityName)
            searchCity(cityName)
        }
    }


    override fun hideKeyboard() {
        loadingRequested = false
        view?.refreshProgress()
    }

    override fun selectCountry(country: Country2) {
        // Picking a different country clears all city state and disables the button. No search
        // starts until a city is typed.
        if (this.country != country){
            this.country = country
            cityName = null
            selectedCity = null
            lastCityName = null
            view?.setCityName(null)
            view?.setAddressLine(null)
            view?.setPostalCode(null)
            view?.setButtonEnabled(false)
        }
    }

    override fun showPhotoPicker() {
        // The control is shown only for a non-null, non-blank avatar.
        view?.setClearVisible(profile?.avatar?.let { !it.isBlank() } == true)
    }

    override fun setPhoto(bytes: ByteArray) {
        // The returned string becomes the avatar and is shown as both address text and notes. A
        // null result appears as an empty string in the address text.
        repository.userRepository.uploadAccountAvatar(bytes).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : ViewDataObserver<String?>(resManager, view) {
                override fun onResult(photo: String?) {
                    profile?.avatar = photo
                    this@AddressPresenter.view?.setAddressText(photo ?: "")
                    this@AddressPresenter.view?.setNotes(photo)
                }
            }
        )
    }



    @SuppressLint("CheckResult")
    override fun saveProfile(
        firstName: String, lastName: String, email: String,
        country: String?, address: String, experience: String,
        workFromHome: Boolean, workAtClient: Boolean,
        place: String, instagramUsername: String
    ) {
        var firstName = firstName
        var lastName = lastName
        var email = email
        var address = address
        var place = place
        var currentMaster: Master? = null
        firstName = firstName.trim()
        lastName = lastName.trim()
        email = email.trim()
        val city = cityName?.trim() ?: ""
        address = address.trim()
        place = place.trim()
        // Names must be non-blank after trimming. Email is optional: blank passes, otherwise it
        // must match Android's EMAIL_ADDRESS pattern.
        val checked =
            !firstName.isBlank() && !lastName.isBlank() && (email.isBlank() || Patterns.EMAIL_ADDRESS.matcher(email).matches())
        // On failure currentMaster stays null, so no request is sent below.
        if (!checked) {
            view?.showMessage(resManager.invalidNameOrEmailError())
        } else {
            // From here on, the loaded profile's address object is changed in place, before the
            // city and house-number checks run.
            var currentAddress = profile?.address
            if (currentAddress == null) {
                currentAddress = LocationAddress(0)
            }
            currentAddress.country = country
            currentAddress.city = city
            currentAddress.address = address
            currentAddress.place = place
            var metroStationId = 0
            // The station is kept only if lastCityName equals the city ignoring case. For example,
            // lastCityName "Minsk" with city "minsk" keeps selectedCity's id, while a null
            // lastCityName or a null station gives 0.
            if ((if (lastCityName == null) null else lastCityName!!.lowercase(Locale.getDefault())) == city.lowercase(
                    Locale.getDefault()
                )
            ) {
                metroStationId = if (selectedCity == null) 0 else selectedCity!!.id
            }
            currentAddress.metroStationId = metroStationId
            var location: LatLng? = null
            // For address "Main 5", city "Minsk" and country "Belarus", the query is "Main 5,
            // Minsk, Belarus". A country the resolver does not find uses UAE's code.
            val fullAddress = "$address, $city, $country"
            if (geocoder != null) {
                location =
                    DistanceFormatter.findLocation(geocoder!!, fullAddress, (Country2.CountryCodeResolver.find(
                        country
                    ) ?: Country2.UAE).code
                    )
            }
            // Without a geocoder or a match, the old coordinates are cleared rather than kept.
            if (location != null) {
                currentAddress.lat = location.latitude.toString()
                currentAddress.lng = location.longitude.toString()
            } else {
                currentAddress.lat = null
                currentAddress.lng = null
            }
            if (city.isBlank()) {
                view?.showMessage(resManager.emptyCityError())
            } else if (!workFromHome || !address.isBlank() && Pattern.compile(".*\\d.*").matcher(
                    address
                ).matches()
            ) {
                var currentProfile = profile?.profile
                if (currentProfile == null) {
                    currentProfile = Profile()
                }
                currentProfile.experience = experience
                currentProfile.setWorkFromHome(workFromHome)
                currentProfile.setWorkAtClient(workAtClient)
                // Every "@" is removed, so "@name" is sent as "name".
                currentProfile.instagram =
                    if (!instagramUsername.isEmpty()) instagramUsername.replace("@", "") else ""
                // At least one work mode is required. Otherwise only an info message is shown and
                // nothing is sent.
                if (workFromHome || workAtClient) {
                    currentMaster = Master()
                    currentMaster.setIsMaster(1)
                    currentMaster.firstName = firstName.trim()
                    currentMaster.lastName = lastName.trim()
                    currentMaster.email = email.trim()
                    currentMaster.address = currentAddress
                    currentMaster.profile = currentProfile
                } else {
                    view?.showInfo(resManager.workPlaceRequiredError())
                }
            } else {
                view?.showMessage(resManager.houseNumberRequiredError())
            }
        }
        // Both values are non-null whenever currentMaster was built, so this check gates the
        // request on currentMaster alone.
        val address2: LocationAddress? = if (currentMaster != null) currentMaster.address else null
        val masterProfile: Profile? = if (currentMaster != null) currentMaster.profile else null
        if (currentMaster != null && address2 != null && masterProfile != null) {
            view?.clearError()
            repository.updateMasterProfile(currentMaster, address2, masterProfile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : ViewCallbackObserver<Pair<Master, Set<String?>>>(resManager, view) {
                        // onFinish runs on both error and success.
                        override fun showError(error: String, ex: Throwable) {
                            this@AddressPresenter.view?.onFinish()
                            super.showError(error, ex)
                        }

                        override fun onSuccess(t: Pair<Master, Set<String?>>) {
                            this@AddressPresenter.view?.onFinish()
                            // The saved Master replaces the local profile. An empty message set
                            // calls showNoAddresses; otherwise each non-blank message is shown on
                            // its own, and null or blank ones are skipped.
                            profile = t.first
                            if (t.second.isEmpty()) {
                                this@AddressPresenter.view?.showNoAddresses()
                            } else {
                                for (text in t.second) {
                                    if (text != null && !text.isBlank()) {
                                        this@AddressPresenter.view?.showSuccess(text)
                                    }
                                }
                            }
                        }
                    })
        }
    }

    override fun loadProfile() {
        repository.userRepository.getProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ViewCallbackObserver<Master>(resManager, view) {
                    override fun onSubscribe(d: Disposable) {
                        // The subscription is kept in disposables, the same set that
                        // CityListSubscriber uses.
                        disposables.add(d)
                    }

                    override fun onSuccess(t: Master) {
                        profile = t
                        // An unknown or missing country falls back to BELARUS.
                        country = Country2.CountryCodeResolver.find(t.address?.country) ?: Country2.BELARUS
                        cityName = t.address?.city
                        selectedCity = t.address?.metroStation
                        // cityName and lastCityName start out equal, so saving without touching
                        // the city keeps the loaded metro station.
                        lastCityName = t.address?.city
                        this@AddressPresenter.view?.showAddress(t)
                        this@AddressPresenter.view?.setRecipientName(t.address?.country)
                        this@AddressPresenter.view?.setCityName(cityName)
                        this@AddressPresenter.view?.setAddressLine(cityName)
                        // The postal-code field is filled from the address line of the loaded
                        // address.
                        this@AddressPresenter.view?.setPostalCode(t.address?.address)
                        // The city search runs when there is no metro station or no view to show it in
                        selectedCity?.let { metro ->
                            this@AddressPresenter.view?.setButtonEnabled(true)
                            this@AddressPresenter.view?.setCity(metro.title)
                        } ?: searchCity(cityName)
                        val salonId = t.salonId
                        // Both null and -1 count as no salon here.
                        if (salonId != null && salonId != -1) {
                            this@AddressPresenter.view?.onSalonAssigned()
                        }
                    }
                })
    }
}
