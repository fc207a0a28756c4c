package app.service

import app.domain.event.Event2
import app.domain.location.LocationAddress
import app.domain.master.Master
import app.domain.master.MasterBalance
import app.domain.master.Profile
import app.domain.master.UserAccount
import app.domain.salon.SalonPurchases
import app.model.SalonWorkingTime
import app.model.TemporaryWorkingTime
import app.model.WorkingTime
import app.result.ApiResponse
import app.skills.model.Skill
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.ShortDynamicLink
import io.reactivex.Completable
import io.reactivex.Single
import app.skills.model.PivotedSkill

/** Implemented by app.repository.UserRepositoryImpl. */
interface AccountService {
    fun getAccountProfile(id: Int): Single<WorkingTime>
    fun getAccountId(): Int?
    fun isAccountActive(): Single<Boolean>
    fun getAccountBalance(interval: Int): Single<Any>
    fun createAccountToken(user: UserAccount): Single<ApiResponse<Any>>
    fun isAccountVerified(): Single<Boolean>
    fun setAccountEmail(email: String?)
    fun saveAccount(user: UserAccount)
    fun getAccount(id: Int): Single<UserAccount>
    fun removeAccounts(ids: List<Int?>)
    fun updateAccount(profile: Profile)
    fun countAccounts(): Int
    fun attachAccountMedia(media: TemporaryWorkingTime): Completable
    fun getAccountSettings(): Single<WorkingTime>
    fun searchAccounts(page: Int, action: String, oneString: List<Int>, locations: List<Int>): Single<List<SalonWorkingTime>>
    fun listAccountsByGroup(ownerId: Int, ownerType: String, status: String?, page: Int?): Completable
    fun hasAccountPermission(): Boolean
    fun addAccount(user: UserAccount)
    fun createProfileShareLink(id: Int): Task<ShortDynamicLink>
    fun getMaster(): Single<Master>
    fun submitAccountId(id: Int): Completable
    fun closeAccount(id: Int)
    fun saveAddress(address: LocationAddress)
    fun getCurrentAccount(): Master
    fun getAccountMedia(id: Int): Single<TemporaryWorkingTime>
    fun resetAccountPassword(profile: Profile): Single<Any>
    fun getAccountSummary(id: Int): Single<Master>
    fun listAccountFriends(id: Int): Single<List<SalonPurchases>>
    fun deleteAccountMedia(id: Int): Completable
    fun listAccountGroups(id: Int): Single<List<PivotedSkill>>
    fun isAccountLocked(): Boolean
    fun listAccountTokens(): Single<ApiResponse<Any>>
    fun listAccountEvents(id: Int): Single<List<Event2>>
    fun countAccountSessions(): Int
    fun logoutAccount(): Completable
    fun uploadAccountAvatar(photo: ByteArray): Single<ApiResponse<String>>
    fun removeAccount(id: Int)
    fun getAccountAvatar(): Single<ApiResponse<String>>
    fun getAccountLinks(id: Int): Single<MasterBalance>
    fun isAccountPublic(): Single<Boolean>
    fun getAccountSession(): Completable
    fun attachAccountProfile(media: WorkingTime): Completable
    fun clearAccountSession()
    fun suspendAccount(id: Int)
    fun checkAccountToken(user: UserAccount): Single<ApiResponse<Any>>
    fun verifyAccountAddress(address: LocationAddress): Single<Any>
    fun isAccountEnabled(): Single<Boolean>
    fun getAccountDetails(): Single<UserAccount>
    fun getAccountName(): String?
    fun getAccountLevel(): Int
    fun updateAccountProfile(workingTime: WorkingTime)
    fun listAccountBadges(): List<Any?>?

    // The names the profile presenters read, for members above.
    /** The logged-in account as stored on the device. */
    fun fetchCurrentUser(): Single<UserAccount> = getAccountDetails()

    /** The account [id] from the server. */
    fun fetchUserById(id: Int): Single<UserAccount> = getAccount(id)

    /** The master profile [id] from the server. */
    fun getUser(id: Int): Single<Master> = getAccountSummary(id)

    /** The working time as stored on the device. */
    fun getWorkingTime(): Single<WorkingTime> = getAccountSettings()

    fun createProfileLink(id: Int): Task<ShortDynamicLink> = createProfileShareLink(id)

    /** The logged-in master as stored on the device, under the names the profile forms read. */
    fun getProfile(): Single<Master> = getMaster()

    fun observeUser(): Single<Master> = getMaster()

    fun getMyProfile(): Single<Master> = getMaster()

    /** The stored user of this device. */
    fun getUser(): Single<UserAccount> = getAccountDetails()

    fun saveUser(user: UserAccount) = saveAccount(user)

    /** The stored user of this device (as getUser()). */
    fun getCurrentUser(): Single<UserAccount> = getAccountDetails()

    /**
     * Registers a visit through a shared profile link: owner id and type, the device id (sent only
     * when no user is signed in, i.e. user id -1) and the user id.
     */
    fun registerDeepLinkVisit(ownerId: Int, ownerType: String, uuid: String?, userId: Int?): Completable =
        listAccountsByGroup(ownerId, ownerType, uuid, userId)

    /** Restores the deleted account of the signed-in user (listAccountTokens: GET api/restoreProfile). */
    fun restoreAccount(): Single<ApiResponse<Any>> = listAccountTokens()

    /** Keeps [types] as the payment types (payment_types) of the user stored on the device. */
    fun refreshUsers(types: ArrayList<Int>) {
        val user = getCurrentAccount()
        user.paymentTypes = types
        saveAccount(user)
    }

    /** Registers the signed-in user: role flags, names, e-mail and invite code (PUT api/updateUser, [checkAccountToken]). */
    fun registerUser(user: UserAccount): Single<ApiResponse<Any>> = checkAccountToken(user)

    /** Notes the edit-profile hint (isAccountEnabled) as shown, so it is not shown again. */
    fun enableNotifications(): Completable

    /** The master profile [id] from the server (as getUser), under the name the event form reads. */
    fun getMasterById(id: Int): Single<Master> = getAccountSummary(id)

    /** The stored account of this device, as the events list reads a salon master's rights from it. */
    fun getCurrentProfile(): Single<Any> = getAccountDetails().cast(Any::class.java)

    /** The master profile [id] from the server, under the name the master steps read. */
    fun getById(id: Int): Single<Master> = getAccountSummary(id)

    /** Stores the master as the account on the device. */
    fun updateMaster(master: Master) = saveAccount(master)

    /** The user's free booking slots from [startDate] (GET users/{id}/booking). */
    fun findMasters(userId: Int, startDate: String?, skillIds: List<Int?>?, excludedEvents: List<Int?>?): Single<List<SalonWorkingTime>>

    /** The skills of the master [id] with the master's own price and duration (GET users/{id}/skills). */
    fun getSkills(id: Int): Single<List<PivotedSkill>> = listAccountGroups(id)

    /** The own services of the master [id] (GET users/{id}/services). */
    fun getCustomSkills(id: Int): Single<List<app.skills.model.SalonSkills>>

    /** Keeps the top-up periodicity that the server took with the stored profile of the account. */
    fun update(periodicity: Int) {
        val account = getCurrentAccount()
        val profile = account.profile ?: app.domain.master.Profile()
        profile.topupPeriodicity = periodicity
        updateAccount(profile)
    }

    /** Stores the account's avatar address on the device (an empty one once removed). */
    fun updatePortfolioName(avatar: String)

    /** Sends the account's address (verifyAccountAddress), under the name the location steps call. */
    fun updateLocation(address: LocationAddress): Single<Any> = verifyAccountAddress(address)

    /** Stores the signed-in user's payment type codes on the device. */
    fun refreshUsers(paymentTypes: List<Int>)

    /** Whether the signed-in master works at home (the stored profile flag). */
    fun isWorkAtHome(): Single<Boolean> = isAccountActive()

    /** Every event kept on the device. */
    fun getAll(): List<Event2>

    /** Whether the registration has a payment step (the step counters' "of 4/5"), as [UserRepositoryImpl.loadWorkingTime] tells. */
    fun observeEvents(): Boolean
}
