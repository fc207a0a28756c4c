/*
 * Implements UserService for sign-in, registration, device token upload and sign-out, using the
 * ApiServices named "login" rather than the authorized one the other repositories take. Network
 * methods return the authorization() endpoint's Single or Completable unchanged. Token state lives
 * in the injected TokenStore: updateUser writes a TokenResponse into it, and getToken reads the
 * access token back. logout runs synchronously and removes session keys across several preference
 * stores, and it also clears the dbManager cache. getSessionStore defers that same work until
 * subscription.
 */
package app.repository

import app.api.ApiServices
import api.RequestUtils
import app.api.TokenStore
import auth.TokenResponse
import auth.VerificationCodeResponse
import app.advert.data.AdvertRepository as DbManager
import app.prefs.ChatPrefs
import app.prefs.DefaultPrefs
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.prefs.SearchPrefs
import app.service.UserService
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Completable
import io.reactivex.Single

class AuthRepository @Inject constructor(
    @Named("login") private val networkUtils: ApiServices,
    private val dbManager: DbManager,
    private val userPrefsManager: LoginPrefs,
    private val chatPrefsManager: ChatPrefs,
    private val searchPrefsManager: SearchPrefs,
    private val settingPrefsManager: MetroSyncPrefs,
    private val tokenPrefsManager: DefaultPrefs,
    private val eventPrefsManager: EventPrefs,
    @Named("sp_token_storage") private val tokenManager: TokenStore
) : UserService {

    override fun login(login: String?, password: String?): Single<TokenResponse> {
        return networkUtils.authorization().getToken(login, password)
    }

    override fun logout() {
        userPrefsManager.removeKeys(
            null, "logged_user_count", "logged_in_user_id",
            "logged_in_user_is_master", "logged_in_user_currency",
            "logged_in_user_phone_number", "logged_in_user_is_admin",
            "logged_in_salon_id", "logged_in_user_currency_id",
            "logged_in_user_sex"
        )
        tokenPrefsManager.removeKeys(null, "access_token", "refresh_token", "token_type", "expired_in")
        dbManager.clearCache()
        // "cached_chats" is the key that ChatRepository reads and writes, so getAllItems finds
        // nothing stored after logout.
        chatPrefsManager.removeKeys(chatPrefsManager.chatPrefs.value, "cached_chats")
        searchPrefsManager.removeKeys(
            searchPrefsManager.prefs, "searched_masters",
            "best_masters", "recent_searched_skill_ids",
            "search_city", "search_country_details",
            "search_date", "search_additional_filters"
        )
        settingPrefsManager.removeKeys(
            null,
            "key_last_saved_fire_base_token",
            "last_date_show_whatsapp_policy"
        )
        eventPrefsManager.removeKeys(
            eventPrefsManager.prefs, "temp_new_event",
            "original_date", "original_status",
            "currency_id", "custom_popup_info"
        )
    }

    /**
     * Wraps logout in a Completable so that it can run later.
     */
    override fun getSessionStore(): Completable = Completable.fromCallable { logout() }

    override fun register(login: String?, password: String?): Single<VerificationCodeResponse> {
        val labels = networkUtils.authorization()
        // Minute precision in UTC keeps the stamp independent of the device's time zone.
        val stampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        stampFormat.timeZone = TimeZone.getTimeZone("UTC")
        // The time is read once: the minute signed is the minute sent.
        val now = Date()
        val stamps = stampFormat.format(now).toString()
        // request signature: SHA-256 over login, current UTC minute and salt, as lowercase hex
        val checksum = MessageDigest.getInstance("SHA-256")
        // The hashed text is the login, then the 16-character stamp, then the salt, with no
        // separators. A null login contributes the four letters "null".
        val input = "$login$stamps" + "YOUR_SALT".let { it }
        // SHA-256 yields 32 bytes, and %02x pads each byte to two hex digits (byte 10 becomes
        // "0a"), so the hash is always 64 characters long.
        val hash = checksum.digest(input.toByteArray()).joinToString("") { "%02x".format(it) }.lowercase()
        val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        timestampFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Uses the same pattern and zone over the same Date, so timestamp equals the stamp that
        // was hashed.
        val timestamp = timestampFormat.format(now).toString()
        return labels.getCode(hash, login, password, timestamp)
    }

    override fun getToken(): String? {
        return tokenManager.accessToken
    }

    override fun getProfile(token: String): Completable {
        val labels = networkUtils.authorization()
        // server value of this device's type
        val deviceType = android.support.v4.media.normalizeMode(2)
        // Posts the caller's token as the device token; the stored access token plays no part in
        // this request.
        return labels.addDeviceToken(RequestUtils.getDeviceTokenBody(deviceType, token))
    }

    override fun updateUser(tokenResponse: TokenResponse) {
        tokenManager.saveTokens(tokenResponse)
    }
}
