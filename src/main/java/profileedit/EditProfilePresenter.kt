/*
 * Drives the profile editing screen: it loads the account, keeps a working copy along with a phone
 * value and a selected country, and validates and saves edits. It also handles avatar upload and
 * removal and account deletion. Each network call goes through the account service, is observed on
 * the Android main thread, and reports to a view that may be null. saveProfile can send something
 * only after fetchUserProfile has cached a user.
 */
package profileedit

import app.mvp.view.clearError
import app.base.BasePresenter2
import app.country.Country
import format.DistanceFormatter
import javax.inject.Inject
import app.domain.location.LocationAddress
import app.domain.master.Profile
import app.domain.master.UserAccount
import observer.ViewCallbackObserver
import observer.ViewDataObserver
import observer.ViewObserver
import app.prefs.LoginPrefs as UserPrefsManager
import app.service.AccountService as UserRepository
import app.resources.ResourceProvider as ResourceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class EditProfilePresenter<V : EditProfileView> @Inject constructor(
    private val userRepo: UserRepository, private val resManager: ResourceManager, private val userPrefsManager: UserPrefsManager
) : BasePresenter2<V>(null, resManager), ProfileEditMvpView<V> {
    /**
     * The account loaded by fetchUserProfile; saveProfile edits this object in place and sends it.
     */
    private var user: UserAccount? = null
    /**
     * The phone value as edited on screen. Fetching seeds it from the address city field, and
     * saving writes it back there trimmed.
     */
    private var phone: String? = null
    /**
     * Starts as Country.UAE and is replaced by loadCountry or setCountry.
     */
    private var country: Country? = Country.UAE
    override fun fetchUserProfile() {
        userRepo.getAccountDetails().observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<UserAccount>(resManager, view) {
                // Registers the subscription in the inherited disposables collection.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(entity: UserAccount) {
                    user = entity
                    phone = entity.address?.city
                    view?.showProfile(entity)
                    view?.showCountry(entity.address?.country)
                    view?.showPhone(entity.address?.city)
                }
            })
    }

    override fun saveProfile(
        firstName: String, lastName: String, email: String,
        countryName: String?, experience: String
    ) {
        view?.clearError()
        // Reuses the cached address and profile or starts new ones. With no cached user every
        // user?. assignment below is skipped, so validation then fails.
        val address = user?.address ?: LocationAddress()
        address.country = countryName
        address.city = phone?.trim()
        val profile = user?.profile ?: Profile()
        profile.experience = experience.trim()
        user?.firstName = firstName.trim()
        user?.lastName = lastName.trim()
        user?.email = email.trim()
        user?.address = address
        user?.profile = profile

        // Names are trimmed before this check, so "  " counts as blank; e.g. first name "Ann" with
        // last name " " shows the required-fields message and sends nothing. Email and experience
        // are not checked.
        val accountToCreate = user?.takeIf { user ->
            !user.firstName.isNullOrBlank() && !user.lastName.isNullOrBlank()
        }
        accountToCreate ?: kotlin.run {
            view?.showInfo(resManager.requiredFieldsMessage())
            return
        }

        userRepo.createAccountToken(accountToCreate).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewDataObserver<Any>(resManager, view) {
                override fun onResult(entity: Any?) {
                    view?.onFinish()
                    view?.onSaved()
                    user = accountToCreate
                }
            })
    }

    override fun loadProfile() {
        // Fetches the signed-in account by its stored id and saves it through the service. The
        // value is then dropped, so only completion reaches the observer.
        userRepo.getAccount(userPrefsManager.loggedInUserId).doOnSuccess { userRepo.saveAccount(it) }.ignoreElement().observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resManager, view) {
                override fun onComplete() {
                    DistanceFormatter.reset()
                    view?.onShowProgress()
                }
            })
    }

    override fun loadCountry() {
        val country = userPrefsManager.loggedInUserCountry
        // A missing or unknown stored country name falls back to Country.UAE.
        this.country = Country.CountryCodeResolver.byName(country)
            ?: Country.UAE
        view?.showCountry(this.country.toString())
    }

    override fun showCountryCode() {
        view?.showCountryCode(phone, country?.code)
    }

    override fun uploadPhoto(photoDataFile: ByteArray?) {
        (if (photoDataFile != null) userRepo.uploadAccountAvatar(photoDataFile) else userRepo.getAccountAvatar()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewDataObserver<String>(resManager, view) {
                override fun onResult(avatarUrl: String?) {
                    user?.avatar = avatarUrl
                    view?.showAvatarUrl(avatarUrl ?: "")
                    view?.showEmail(avatarUrl)
                }
            })
    }

    override fun clearPhoto() {
        userRepo.getAccountAvatar().observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewDataObserver<String>(resManager, view) {
                // The returned value is ignored; the cached avatar becomes an empty string and the
                // view is cleared.
                override fun onResult(_useless: String?) {
                    user?.avatar = ""
                    view?.clearAvatar()
                    view?.showEmail("")
                }
            })
    }

    override fun setPhoneNumber(phoneNumber: String?) {
        phone = phoneNumber
        view?.showPhone(phone)
    }

    override fun setCountry(country: Country?) {
        // Compares by identity. Picking the same instance again keeps the shown phone, while any
        // other country clears the phone display; the phone field itself keeps its value.
        if (this.country === country) return
        this.country = country
        view?.showPhone(null)
    }

    override fun updateSubmitButton() {
        // Save is enabled only when the cached user has a non-blank avatar, and stays disabled
        // when there is no user.
        view?.setSaveEnabled(!user?.avatar.isNullOrBlank())
    }

    override fun deleteAccount() {
        // The call runs on the IO scheduler and completion is handled on the main thread, where
        // the session is cleared before the view is told.
        userRepo.submitAccountId(userPrefsManager.loggedInUserId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resManager, view) {
                override fun onComplete() {
                    userRepo.clearAccountSession()
                    view?.onShowProgress()
                }
            })
    }
}
