package app.booking

import app.booking.ui.BookingHelpers
import app.result.RegisterState
import com.amplitude.api.Amplitude
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.prefs.LoginPrefs
import app.prefs.EventPrefs
import app.prefs.MetroSyncPrefs
import app.repository.AuthRepository
import app.repository.UserRepositoryImpl
import app.repository.SalonRepositoryImpl
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

/**
 * Resolves the start state for the current user and stores the user's data in prefs and analytics.
 */
@Suppress("MemberVisibilityCanBePrivate")
class UserSession @Inject constructor(
        authRepository: AuthRepository,
        val userRepository: UserRepositoryImpl,
        val userPrefsManager: LoginPrefs,
        val eventPrefsManager: EventPrefs,
        private val settingsPrefsManager: MetroSyncPrefs,
        private val portfolioRepository: SalonRepositoryImpl,
) : AuthenticatedUseCase(authRepository) {

    fun identifyUser(): RegisterState {
        // State used when there is no token or no valid account
        val initialState = {
            var res = RegisterState.TUTORIAL
            if (settingsPrefsManager.tutorialShowed) {
                // Once the tutorial has been shown, a user without a session goes to the
                // not-authorized state instead.
                res = RegisterState.NOT_AUTHORIZED
            }
            res
        }

        // Returns the initial state unless a token is present and the account id is not -1.
        val resolveState = {
            var res = initialState()

            val currToken = authRepository.getToken()

            if (!currToken.isNullOrBlank()) {
                //get current account and its details
                val account = userRepository.getCurrentAccount()
                // Details are fetched before the id check; a missing salon id is sent as -1.
                val accountDetails = portfolioRepository.getMediaFlags(account.salonId ?: -1, true).value

                // An id of -1 means no valid account: the initial state stands and nothing is
                // cached or reported.
                if (account.id != -1) {

                    res = BookingHelpers.registrationStep(account, accountDetails)

                    //cache current user credentials
                    userPrefsManager.apply {
                        setLoggedInUserId(account.id)
                        setLoggedInSalonId(account.salonId ?: -1)
                        loggedInUserIsMaster = account.isMaster()
                        loggedInUserIsAdmin = account.isAdmin()
                        // A missing country falls back to the UAE country id.
                        loggedInUserCurrencyId = account.currencyId ?: app.country.Country.UAE.currency.id
                    }

                    //identify user in StatsTrackers
                    val crashlytics = FirebaseCrashlytics.getInstance()

                    val currentUserId = account.id.toString()
                    crashlytics.setUserId(currentUserId)

                    // Null role flags count as false.
                    val isMaster = account.isMaster()
                    val isAdmin = account.isAdmin()

                    // Admin takes precedence when both the admin and master flags are set.
                    val userType = when {
                        isAdmin -> AccountRole.SALON_ADMIN
                        isMaster -> AccountRole.MASTER
                        else -> AccountRole.CLIENT
                    }

                    val firebaseAnalytics = FQApplication.firebaseAnalytics
                    firebaseAnalytics.setUserProperty("user_type", userType.str)

                    // Same id as sent to Crashlytics, so both trackers key the user alike.
                    val mid = account.id.toString()

                    val userDataArray = JSONObject()
                    // If put fails, the object stays empty and the Amplitude properties below are
                    // skipped.
                    try {
                        userDataArray.put("userType", userType.str)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        System.err.println("Invalid JSON")
                    }

                    val analytics = Amplitude.getInstance()

                    analytics.setUserId(mid)

                    if (userDataArray.length() > 0) {
                        analytics.setUserProperties(userDataArray)
                    }
                }
            }
            res
        }

        return resolveState()
    }

    /** The salon store under the name the salon loaders read it by. */
    val salonRepository: app.service.MediaService get() = portfolioRepository

    /** The login prefs, under the name the state reload reads the stored user id by. */
    val authStorage: LoginPrefs get() = userPrefsManager

    /** The account store, under the name the state reload loads the user by. */
    val registrationRepository: UserRepositoryImpl get() = userRepository
}
