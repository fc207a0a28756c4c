/*
 * Implements AccountService by combining the authorized ApiServices client, the AdvertRepository
 * store and two preference objects. Remote calls are returned as Single or Completable for the
 * caller to subscribe to. Local reads are wrapped in Single.fromCallable or
 * Completable.fromAction, so they run only on subscription. Update methods fill a JSONObject, log
 * any JSONException and still send what was put, wrapped by RequestBodies.jsonBody. Logged-in ids
 * and flags written by saveAccount are read back through LoginPrefs by getAccountLevel,
 * countAccounts and hasAccountPermission. Several public methods only delegate to others, such as
 * isAccountVerified and loadWorkingTime.
 */
package app.repository

import android.net.Uri
import app.api.ApiServices
import app.api.RequestBodies
import app.country.Country
import app.advert.data.AdvertRepository
import app.domain.location.LocationAddress
import app.domain.master.Master
import app.domain.master.Profile
import app.domain.master.UserAccount
import app.service.AccountService
import logging.Logger
import app.model.TemporaryWorkingTime
import app.model.WorkingTime
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.result.ApiResponse
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Named
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class UserRepositoryImpl @Inject constructor(
        @Named("authorized") private val apiClient: ApiServices,
        val database: AdvertRepository,
        private val userPrefs: LoginPrefs,
        internal val settingsPrefs: MetroSyncPrefs) : AccountService {

    override fun getAccountProfile(id: Int): Single<WorkingTime> = apiClient.workingTime().getUserWorkingTime(id)
    override fun getAccountId(): Int? = database.getSelectedId()
    /**
     * The store is read when the Single is subscribed, on the subscribing thread, not when this
     * method is called.
     */
    override fun isAccountActive(): Single<Boolean> = Single.fromCallable { database.isMasterWorkFromHome }
    /**
     * Sends a master profile update whose only field is working_time_interval; a put failure is
     * logged and the request still goes out with an empty object.
     */
    override fun getAccountBalance(interval: Int): Single<Any> {
        val json = JSONObject()
        try {
            json.put("working_time_interval", interval)
        } catch (ex: JSONException) {
            Logger.error(ex)
        }
        return apiClient.masterLegacy().updateProfile(RequestBodies.jsonBody(json.toString()))
    }
    /**
     * Sends names, email, experience, country and city as a client profile update. With org.json,
     * putting a null value removes the key, so a null profile or address leaves those keys out of
     * the body.
     */
    override fun createAccountToken(user: UserAccount): Single<ApiResponse<Any>> {
        val json = JSONObject()
        try {
            json.put("first_name", user.firstName)
            json.put("last_name", user.lastName)
            json.put("email", user.email)
            json.put("experience", user.profile?.experience)
            json.put("country", user.address?.country)
            json.put("city", user.address?.city)
        } catch (ex: JSONException) {
            Logger.error(ex)
        }
        return apiClient.user().updateClientProfile(RequestBodies.jsonBody(json.toString()))
            .doOnSuccess { saveAccount(user) }
    }
    override fun isAccountVerified(): Single<Boolean> = Single.fromCallable { database.canMasterCreateEvent() }
    override fun setAccountEmail(email: String?) { database.setUserEmail(email) }
    /**
     * Stores the user first, then records the logged-in user's ids, roles, currency and country in
     * LoginPrefs.
     */
    override fun saveAccount(user: UserAccount) {
        database.saveUser(user)
        with (userPrefs) {
            putInt("logged_in_user_id", user.id)
            // A user without a salon is recorded with salon id -1.
            putInt("logged_in_salon_id", user.salonId ?: -1)
            putBoolean("logged_in_user_is_master", user.isMaster())
            putBoolean("logged_in_user_is_admin", user.isAdmin())
            // A user without a currency gets the currency of Country.UAE.
            setLoggedInUserCurrencyId(user.currencyId ?: Country.UAE.currency.id)
            // The country is written only when Country.getCurrency finds an entry for the user's
            // country, so otherwise the previously saved value stays.
            Country.getCurrency(user.address?.country)?.let { setLoggedInUserCountry(it.isoCode) }
        }
    }
    override fun getAccount(id: Int): Single<UserAccount> = apiClient.user().getUser(id)
    override fun removeAccounts(ids: List<Int?>) = database.removeUsers(ids)
    override fun updateAccount(profile: Profile) { database.saveProfile(profile) }
    /**
     * Returns the logged-in salon id from LoginPrefs, which saveAccount writes as -1 for a user
     * without a salon.
     */
    override fun countAccounts(): Int  = userPrefs.getLoggedInSalonId()

    /**
     * The temporary working time is sent for the user id read from LoginPrefs, not an id passed
     * in.
     */
    override fun attachAccountMedia(media: TemporaryWorkingTime): Completable = apiClient.workingTime().updateUserTemporaryWorkingTime(userPrefs.getUserId(), media)
    override fun getAccountSettings(): Single<WorkingTime> = Single.fromCallable { database.workingTime }

    override fun searchAccounts(page: Int, action: String, oneString: List<Int>, locations: List<Int>)= apiClient.workingTime().getUserBooking(page, action, null, oneString, locations)

    override fun listAccountsByGroup(ownerId: Int, ownerType: String, status: String?, page: Int?): Completable = apiClient.user().addReferral(RequestBodies.createUserReferralsRequest(ownerId, ownerType, status, page))
    override fun hasAccountPermission(): Boolean = userPrefs.isLoggedInUserAdmin()
    override fun addAccount(user: UserAccount) { database.addUser(user) }
    /**
     * Builds a short Firebase Dynamic Link to the profile page of this id, with Android and iOS
     * parameters that both fall back to that page and with forced redirect on. The returned Task
     * completes asynchronously, so callers must listen on it for the link or failure.
     */
    override fun createProfileShareLink(id: Int): Task<ShortDynamicLink> {
        val result = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://app.example/profile/$id"))
                .setDomainUriPrefix("https://links.app.example")
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder("com.example.app")
                        .setMinimumVersion(218)
                        .setFallbackUrl(Uri.parse("https://app.example/profile/$id"))
                        .build())
                .setIosParameters(DynamicLink.IosParameters.Builder("com.example.app.ios")
                        .setAppStoreId("APP_STORE_ID")
                        .setMinimumVersion("1.0.6")
                        .setFallbackUrl(Uri.parse("https://app.example/profile/$id"))
                        .build())
                .setNavigationInfoParameters(DynamicLink.NavigationInfoParameters.Builder()
                        .setForcedRedirectEnabled(true)
                        .build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
        return result
    }

    /**
     * The cast throws ClassCastException when the stored user is not a Master; inside fromCallable
     * this reaches the subscriber as onError.
     */
    override fun getMaster(): Single<Master> = Single.fromCallable { database.getUser(true) as Master }
    override fun submitAccountId(id: Int): Completable = apiClient.user().deleteUser(id)
    override fun closeAccount(id: Int) { database.closeAccount(id) }
    override fun saveAddress(address: LocationAddress) { database.saveAddress(address) }
    /**
     * Same read as getMaster but synchronous, so a non-Master stored user throws straight to the
     * caller.
     */
    override fun getCurrentAccount(): Master = database.getUser(true) as Master
    override fun getAccountMedia(id: Int) = apiClient.workingTime().getUserTemporaryWorkingTime(id)
    /**
     * Sends master profile fields; the two work-place booleans are encoded as 1 or 0, and null
     * text fields are left out of the body.
     */
    override fun resetAccountPassword(profile: Profile): Single<Any> {
        val json = JSONObject()
        try {
            json.put("education", profile.education)
            json.put("experience", profile.experience)
            json.put("status", profile.status)
            json.put("is_work_from_home", if (profile.isWorkFromHome()) 1 else 0)
            json.put("is_work_at_client", if (profile.isWorkAtClient()) 1 else 0)
            json.put("instagram", profile.instagram)
        } catch (ex: JSONException) {
            Logger.error(ex)
        }
        return apiClient.masterLegacy().updateProfile(RequestBodies.jsonBody(json.toString()))
    }
    override fun getAccountSummary(id: Int) = apiClient.user().getUserProfile(id)
    override fun listAccountFriends(id: Int) = apiClient.user().getPurchases(id)
    override fun deleteAccountMedia(id: Int) = apiClient.user().payCharges(id)
    override fun listAccountGroups(id: Int) = apiClient.user().getSkills(id)
    override fun isAccountLocked(): Boolean = database.isAccountLocked()
    override fun listAccountTokens(): Single<ApiResponse<Any>> = apiClient.user().restoreProfile()
    override fun listAccountEvents(id: Int) = apiClient.events().getNextEvents(id)
    override fun countAccountSessions(): Int = database.countAccountSessions()
    override fun logoutAccount(): Completable = apiClient.masterLegacy().transferToUser()
    override fun uploadAccountAvatar(photo: ByteArray) = apiClient.user().setAvatar(RequestBodies.imageBody(photo))
    override fun removeAccount(id: Int) { database.removeAccount(id) }
    /**
     * Asks the server to remove the avatar by sending image set to "remove" through the same
     * setAvatar call that uploadAccountAvatar uses with image bytes.
     */
    override fun getAccountAvatar(): Single<ApiResponse<String>> {
        val json = JSONObject()
        try {
            json.put("image", "remove")
        } catch (ex: JSONException) {
            Logger.error(ex)
        }
        return apiClient.user().setAvatar(RequestBodies.jsonBody(json.toString()))
    }
    override fun getAccountLinks(id: Int) = apiClient.user().getBalance(id)
    override fun isAccountPublic(): Single<Boolean> = Single.fromCallable { database.canMasterUpdateEvent() }
    override fun getAccountSession(): Completable = Completable.fromAction { database.clearAccountSession() }
    /**
     * The working time is sent for getAccountLevel, which is the logged-in user id from
     * LoginPrefs.
     */
    override fun attachAccountProfile(media: WorkingTime): Completable = apiClient.workingTime().updateUserWorkingTime(getAccountLevel(), media)
    override fun clearAccountSession() { database.clearAccountSession() }
    override fun suspendAccount(id: Int) { database.suspendAccount(id) }
    /**
     * Roles are sent as 1 or 0; a null invite code leaves that key out of the body.
     */
    override fun checkAccountToken(user: UserAccount): Single<ApiResponse<Any>> {
        val json = JSONObject()
        try {
            json.put("is_master", if (user.isMaster()) 1 else 0)
            json.put("first_name", user.firstName)
            json.put("last_name", user.lastName)
            json.put("email", user.email)
            json.put("is_admin", if (user.isAdmin()) 1 else 0)
            json.put("invite_code", user.inviteCode)
        } catch (ex: JSONException) {
            Logger.error(ex)
        }
        return apiClient.user().updateUser(RequestBodies.jsonBody(json.toString()))
    }
    /**
     * The longitude goes under the key "long" and the latitude under "lat"; null fields such as
     * the metro station id are left out.
     */
    override fun verifyAccountAddress(address: LocationAddress): Single<Any> {
        val json = JSONObject()
        try {
            json.put("country", address.country)
            json.put("city", address.city)
            json.put("address", address.address)
            json.put("lat", address.lat)
            json.put("long", address.lng)
            json.put("place", address.place)
            json.put("metro_station_id", address.metroStationId)
        } catch (ex: JSONException) {
            Logger.error(ex)
        }
        return apiClient.masterLegacy().setAddress(RequestBodies.jsonBody(json.toString()))
    }
    /**
     * Reads the flag on subscription; enableNotifications below is the method that sets a tutorial
     * flag.
     */
    override fun isAccountEnabled(): Single<Boolean> = Single.fromCallable { settingsPrefs.showedEditUserTutorial }
    override fun getAccountDetails(): Single<UserAccount> = Single.fromCallable { database.getUser(false) }
    override fun getAccountName(): String? = userPrefs.getString("logged_in_user_phone_number")
    override fun getAccountLevel(): Int = userPrefs.getUserId()
    override fun updateAccountProfile(workingTime: WorkingTime) { database.saveWorkingTime(workingTime) }
    override fun listAccountBadges() = database.userPaymentTypes

    /** A salon's income from a date to a date (of one of its masters, or all), and a master's from a date. */
    fun getSalonStatistics(salonId: Int, from: String, to: String, masterId: Int?) = apiClient.statistics().getSalonPayment(salonId, from, to, masterId)

    /**
     * Unlike the salon query, the master query takes only a start date.
     */
    fun getMasterStatistics(userId: Int, from: String) = apiClient.statistics().getUserPayment(userId, from)

    /**
     * Runs only on subscription; until then the flag is not written.
     */
    override fun enableNotifications(): Completable =
        Completable.fromAction { settingsPrefs.putBoolean("tutorial_edit_user_showed", true) }

    /** Whether the salon lets the logged-in master create events (the stored account's right). */
    fun hasEvents(): Single<Boolean> = isAccountVerified()

    /** Whether the salon lets the logged-in master create events (isAccountVerified), as the schedule tutorial picks its pages. */
    fun loadUser(): Single<Boolean> = isAccountVerified()

    /** For a master of a salon: whether the salon lets the master create events, as the dashboard reads it. */
    fun getProStatus(): Single<Boolean> = isAccountVerified()

    /**
     * A null start date is sent as an empty string, and null lists become empty with null entries
     * dropped, so skillIds [3, null, 5] is sent as [3, 5]; the third argument is always null here.
     */
    override fun findMasters(userId: Int, startDate: String?, skillIds: List<Int?>?, excludedEvents: List<Int?>?) =
        apiClient.workingTime().getUserBooking(userId, startDate ?: "", null, skillIds.orEmpty().filterNotNull(), excludedEvents.orEmpty().filterNotNull())

    override fun getCustomSkills(id: Int) = apiClient.user().getServices(id)

    override fun updatePortfolioName(avatar: String) = database.setSearchText(avatar)

    override fun refreshUsers(paymentTypes: List<Int>) = database.setUserPaymentTypes(paymentTypes)

    /** Whether the master's registration has a fifth, payment step: the stored master takes online payment. */
    fun loadWorkingTime(): Boolean = (database.getUser(true) as? Master)?.isOnlinePaymentEnabled() == true

    /**
     * Reads the stored events with both bounds passed as null.
     */
    override fun getAll(): List<app.domain.event.Event2> = database.getEventsBetween(null, null)

    /**
     * Delegates to loadWorkingTime, which uses a safe cast, so a stored user that is not a Master
     * gives false instead of throwing.
     */
    override fun observeEvents(): Boolean = loadWorkingTime()

    /** The account [id] as the registration steps read it. */
    fun getRegistrationInfo(id: Int): Single<app.domain.master.Master> = getAccountSummary(id)
}
