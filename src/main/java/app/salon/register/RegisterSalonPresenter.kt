/*
 * Drives the salon register and edit screen, holding the draft state (city, address, metro place,
 * salon, pending avatar bytes, salon id) and pushing it to the view. loadSalon resolves the salon
 * id and loads the salon. setCity and setAddress clear whatever depends on them, and setAddress
 * also feeds a debounced metro search. saveSalon validates input, updates or creates the salon,
 * uploads an avatar picked before the salon existed, then geocodes the address and creates the
 * place. Work runs on background schedulers and results arrive on the main thread; getView can
 * return null, so every view call is null-safe.
 */
package app.salon.register

import android.graphics.Bitmap
import android.location.Geocoder
import app.base.BasePresenter2
import app.callables.PresenterCallable
import app.country.Country as Country2
import app.domain.location.MetroStation
import app.domain.salon.SalonAvatar
import app.domain.salon.SalonDetails
import app.booking.CallableDispatch
import app.interactor.CreatedSalonMapper
import app.booking.DispatchRunnable
import app.booking.EmptySalonSource
import app.booking.SalonUseCase
import app.booking.UserSalonIdGetter
import app.location.findLocalizedName
import observer.ViewCallbackObserver
import observer.ViewObserver
import app.prefs.LoginPrefs
import app.result.Optional
import app.resources.ResourceProvider
import app.ui.digitsOnly
import app.ui.dialog.ViewState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.inject.Inject
import com.jakewharton.rxrelay2.BehaviorRelay
import timber.log.Timber

class RegisterSalonPresenter<V : PlaceView> @Inject constructor(
    val salonRepository: SalonUseCase,
    private val resManager: ResourceProvider,
    private val userPrefsManager: LoginPrefs
) : BasePresenter2<V>(salonRepository, resManager), RegisterSalonView<V> {
    /**
     * Set by setGeocoder. While it is null, localizeAddress returns its input and
     * GeocodeAddressCallable yields no coordinates.
     */
    internal var geocoder: Geocoder? = null
    /**
     * Set by setAddress and cleared by setCity. saveSalon validates it and sends it as the city
     * name.
     */
    internal var address: String? = null
    /**
     * Metro station picked by setPlace. It is cleared whenever the city or the address changes.
     */
    internal var place: MetroStation? = null
    var salon: SalonDetails? = null
    /**
     * Created on the first searchAddress call and reused afterwards, so only one debounced search
     * pipeline is ever subscribed.
     */
    private var addressSearchSubject: BehaviorRelay<String>? = null
    /**
     * Set by loadSalon. After a successful save, true calls the view's showError and false opens
     * the skills screen.
     */
    private var isNewSalon = false
    /**
     * Avatar picked while salonId is -1. saveSalon uploads it once the salon exists; a successful
     * upload or removeAvatar resets it to null.
     */
    var avatarBytes: ByteArray? = null
    internal var city: Country2 = Country2.BELARUS
    /**
     * -1 means there is no salon yet: avatar changes stay local, and SalonIdLoader fails with
     * NoDataException.
     */
    internal var salonId: Int = -1

    /** The names its observers read the texts and the login prefs by. */
    val resources: ResourceProvider get() = resManager
    val prefsManager: LoginPrefs get() = userPrefsManager

    /**
     * Stores the picked station and passes its title to the view; a null place passes null on.
     */
    override fun setPlace(place: MetroStation?) {
        this.place = place
        val view = getView()
        if (view != null) {
            view.setPhone(place?.title)
        }
    }

    /**
     * Pushes address text into a relay whose pipeline runs the metro search through
     * SearchMetroFunction and delivers results to LoadMetroObserver on the main thread.
     */
    fun searchAddress(address: String?) {
        val currentSubject = addressSearchSubject
        // The relay holds a value after its first accept, so later calls skip this block and reuse
        // the existing pipeline.
        if (currentSubject == null || !currentSubject.hasValue()) {
            val subject = BehaviorRelay.create<String>()
            addressSearchSubject = subject
            // With the 500 ms debounce, typing "Main" and then "Main St" within half a second
            // searches only "Main St". distinctUntilChanged drops a repeat of the same text, and
            // switchMap drops a search that is still running when new text arrives.
            subject.debounce(500L, TimeUnit.MILLISECONDS).distinctUntilChanged().doOnEach(HideProgressAction(this))
                .switchMap(SearchMetroFunction(this))
                ?.let { it.observeOn(AndroidSchedulers.mainThread()).subscribe(LoadMetroObserver(this, resManager, getView())) }
        }
        // The text is trimmed, so " Main St " becomes "Main St"; null is sent as "".
        addressSearchSubject?.accept(address?.trim()?.toString() ?: "")
    }

    /**
     * Returns the geocoder's localized name for a Latin address in the current city's country,
     * otherwise the address as given.
     */
    fun localizeAddress(address: String): String {
        var result = address
        if (!address.isBlank()) {
            // Any Cyrillic letter keeps the text as typed; only text without Cyrillic is looked
            // up.
            val cyrillicPattern = Pattern.compile(".*\\p{InCyrillic}.*")
            if (!cyrillicPattern.matcher(address).matches()) {
                val localized = geocoder?.findLocalizedName(address, city.code)
                // Falls back to the input when there is no geocoder or the lookup returns null.
                result = localized ?: address
            }
        }
        return result
    }

    fun showSalonAddress(address: String?, countryCode: String?) {
        // Resolution order is the given name, then the logged-in user's country code, then
        // BELARUS. For example, an unknown name with no stored country gives BELARUS.
        val country = Country2.CountryCodeResolver.fromName(countryCode)
            ?: Country2.CountryCodeResolver.fromCode(userPrefsManager.loggedInUserCountry)
            ?: Country2.BELARUS
        val digitsOnly = address.digitsOnly()
        getView()?.setCountry(digitsOnly, country)
    }

    override fun bindCityUpdates() {
        // Runs PresenterCallable on a new thread and shows its result through setWebsite; failures
        // only reach ThrowableLogger.
        Single.fromCallable(PresenterCallable(11, this))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updatedCity -> getView()?.setWebsite(updatedCity as String?) }, ThrowableLogger::invoke)
    }

    /**
     * [newSalon] is the "is_edit" flag the screen was opened with: true shows the save-changes
     * button and closes the screen after saving; false (registration) shows next/back and opens
     * the salon's services step after saving.
     */
    override fun loadSalon(salonId: Int, newSalon: Boolean) {
        this.salonId = salonId
        isNewSalon = newSalon
        val view = getView()
        if (view != null) {
            view.setLoading(newSalon)
        }
        getView()?.setEnabled(newSalon)
        getView()?.setSaveEnabled(!newSalon)
        if (newSalon) {
            getView()?.clearFields()
        }
        // With -1 the id is read from the logged-in user through UserSalonIdGetter; SalonIdLoader
        // then fails with NoDataException if that id is also -1.
        val source: Single<Int> = if (salonId != -1) {
            Single.fromCallable { salonId }
        } else {
            salonRepository.userRepository.getUser()
                .map(UserSalonIdGetter)
                .subscribeOn(Schedulers.newThread())
        }
        // The dialog state is dispatched before the load, and PlaceSelectedObserver receives
        // either the loaded salon or the error.
        dispatchState(ViewState.DIALOG)
        source.flatMap(SalonIdLoader(this))
            .map { it as Optional<SalonDetails> }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PlaceSelectedObserver(this, resManager, getView()))
    }

    override fun loadSubscription() {
        Single.fromCallable(CallableDispatch(4, salonRepository))
            .map { it == true }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Boolean>(resManager, getView()) {
                override fun showError(error: String, ex: Throwable) {
                    // Errors are ignored here.
                }

                // Sets the step counter text, with step 1 of 6 when subscribed and 1 of 5
                // otherwise.
                override fun onSuccess(t: Boolean) {
                    val isSubscribed = t
                    val self = this@RegisterSalonPresenter
                    val view = self.getView()
                    view?.setDescription(
                        String.format(
                            self.resManager.getStepCounterFormat(),
                            1,
                            if (isSubscribed) 6 else 5
                        )
                    )
                }
            })
    }

    override fun setGeocoder(geocoder: Geocoder) {
        this.geocoder = geocoder
    }

    override fun showAddress() {
        val view = getView()
        if (view != null) {
            view.setLocation(address, city.code)
        }
    }

    override fun setAvatar(bitmap: Bitmap, data: ByteArray) {
        val salonId = this.salonId
        // With a known salon the avatar is uploaded at once, and the photo is shown only after the
        // upload succeeds.
        if (salonId != -1) {
            salonRepository.uploadAvatar(data, salonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<SalonAvatar>(resManager, getView()) {
                    override fun onSuccess(t: SalonAvatar) {
                        val avatar = t
                        val self = this@RegisterSalonPresenter
                        self.avatarBytes = null
                        self.salon?.avatar = avatar.avatar
                        self.salon?.bigAvatar = avatar.bigAvatar
                        self.getView()?.setPhoto(bitmap)
                        self.getView()?.setInstagram(self.salon?.avatar)
                    }
                })
        } else {
            // Without a salon the bytes are kept for saveSalon, and the photo is shown right away.
            avatarBytes = data
            getView()?.setPhoto(bitmap)
        }
    }

    override fun saveSalon(
        salonName: String,
        existing: Boolean?,
        phone: String?,
        address: String,
        place: String,
        offHome: Boolean,
        site: String,
        instagram: String,
        description: String
    ) {
        // Reads the presenter's address field, not the address parameter; setCity having cleared
        // it makes the empty-city check fail.
        val cityName = this.address ?: ""
        // A null phone ends the save with no message shown.
        if (phone == null) return

        // Only the first failing check shows its message. For example, a blank name together with
        // a blank address reports only the name error.
        when {
            salonName.isBlank() -> getView()?.showMessage(resManager.getEmptySalonNameError())
            existing != true -> getView()?.showMessage(resManager.getNotExistingError())
            cityName.isBlank() -> getView()?.showMessage(resManager.getEmptyCityError())
            address.isBlank() -> getView()?.showMessage(resManager.getEmptyAddressError())
            else -> {
                // Pairs with setState() in both outcomes of the subscription below.
                dispatchState()
                val currentSalon = salon
                // An already loaded salon is updated; otherwise a new one is created.
                val salonObservable = if (currentSalon != null) {
                    salonRepository.salonRepository.updateSalon(
                        currentSalon.id,
                        salonName,
                        phone.digitsOnly()
                    ).subscribeOn(Schedulers.io())
                } else {
                    salonRepository.salonRepository.createSalon(salonName, phone.digitsOnly())
                        .map(CreatedSalonMapper(salonRepository))
                        .subscribeOn(Schedulers.io())
                        .map { createdSalon ->
                            val self = this@RegisterSalonPresenter
                            // Stores the created salon and its id so the avatar upload and
                            // CreatePlaceFunction use the new id.
                            self.salon = createdSalon
                            self.salonId = createdSalon.id
                        }
                        .flatMap {
                            val self = this@RegisterSalonPresenter
                            val bytes = self.avatarBytes
                            // Uploads an avatar picked before the salon existed; otherwise
                            // EmptySalonSource keeps the chain going.
                            if (bytes != null) {
                                val salonId = self.salonId
                                self.salonRepository.uploadAvatar(bytes, salonId)
                                    .map(AvatarUpdateHandler(self))
                            } else {
                                Single.fromCallable(EmptySalonSource(7))
                            }
                        }
                }

                // Runs after the update or create step, geocoding the address before
                // CreatePlaceFunction builds the place with the salon id and form fields; the
                // country is sent as city.toString().
                salonObservable.flatMap {
                    val self = this@RegisterSalonPresenter
                    val salonId = self.salonId
                    val country = self.city.toString()
                    Single.fromCallable(GeocodeAddressCallable(self, address, cityName, country))
                        .flatMap(
                            CreatePlaceFunction(
                                self,
                                salonId,
                                country,
                                cityName,
                                address,
                                place,
                                offHome,
                                site,
                                instagram,
                                description
                            )
                        )
                }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ViewCallbackObserver<SalonDetails>(resManager, getView()) {
                        override fun showError(error: String, ex: Throwable) {
                            super.showError(error, ex)
                            this@RegisterSalonPresenter.setState()
                        }

                        override fun onSuccess(t: SalonDetails) {
                            val self = this@RegisterSalonPresenter
                            self.setState()
                            if (self.isNewSalon) {
                                self.getView()?.showError()
                            } else {
                                self.getView()?.openSkillsScreen(self.salonId)
                            }
                        }
                    })
            }
        }
    }

    override fun getSalonId(): Int = salonId

    override fun removeAvatar() {
        val salonId = this.salonId
        if (salonId != -1) {
            // Deletes the avatar on the server and runs DispatchRunnable on completion before the
            // result reaches the main thread.
            salonRepository.salonRepository.deleteAvatar(salonId).subscribeOn(Schedulers.io())
                .doOnComplete(DispatchRunnable(salonRepository, salonId, 2))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewObserver(resManager, getView()) {
                    override fun onComplete() {
                        val self = this@RegisterSalonPresenter
                        self.avatarBytes = null
                        // Sets the avatar to an empty string, so refreshSaveState sees it as blank
                        // and hides the dialog.
                        self.salon?.avatar = ""
                        self.getView()?.clearAvatar()
                        self.getView()?.setInstagram(self.salon?.avatar)
                    }
                })
        } else {
            // Without a salon only the pending bytes are dropped; nothing is sent to the server.
            avatarBytes = null
            getView()?.clearAvatar()
        }
    }

    override fun setAddress(address: String?) {
        // Acts only on a change, so setting the same text twice triggers one search. The place is
        // cleared because it belonged to the old address.
        if (this.address != address) {
            this.address = address
            place = null
            getView()?.setName(this.address)
            getView()?.setAddress(null)
            getView()?.setSite(null)
            getView()?.setMetro(this.address)
            searchAddress(this.address)
        }
    }

    override fun setCity(city: Country2) {
        // Changing the city drops the address and the place, and hides the progress indicator.
        if (this.city != city) {
            this.city = city
            address = null
            place = null
            getView()?.setName(null)
            getView()?.setAddress(null)
            getView()?.setSite(null)
            getView()?.setProgressVisible(false)
        }
    }

    override fun refreshSaveState() {
        val view = getView()
        if (view != null) {
            val avatar = salon?.avatar
            // A null or blank avatar such as "" gives false; any non-blank avatar gives true.
            val enabled = !avatar.isNullOrBlank()
            view.setDialogVisible(enabled)
        }
    }

    /**
     * Error handler for bindCityUpdates. Throwables are handed to Timber.e and nothing is shown to
     * the user.
     */
    /** The city field was tapped: the city search opens on the current city. */
    fun getPlaces() = showAddress()

    object ThrowableLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Timber.e(throwable)
        }
    }
}
