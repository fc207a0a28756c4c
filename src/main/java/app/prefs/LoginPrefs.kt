package app.prefs

import android.content.Context

class LoginPrefs(context: Context) : SharedPrefStore(context) {

    /**
     * Returns -1 when no id is stored or the read fails.
     */
    fun getLoggedInUserId(): Int = getInt("logged_in_user_id")

    fun getLoggedInSalonId(): Int = getInt(
        "logged_in_salon_id"
    )

    /**
     * Returns an empty string when absent. All of these keys live in the default file.
     */
    fun getLoggedInUserCountry(): String = getStringWithDefault("logged_in_user_country")

    fun getLoggedInUserCurrencyId(): Int = getInt(
        "logged_in_user_currency_id"
    )

    fun getLoggedInUserSex(): String = getStringWithDefault("logged_in_user_sex")

    /**
     * Returns false when absent or unreadable, the same as the admin and UK phone flags.
     */
    fun isLoggedInUserMaster(): Boolean = getBoolean("logged_in_user_is_master", false)

    fun isLoggedInUserAdmin(): Boolean = getBoolean("logged_in_user_is_admin", false)

    fun isLoggedInUkPhoneNumber(): Boolean = getBoolean(
        "logged_in_uk_phone_number"
    )

    fun setLoggedInUserCountry(value: String) {
        putString("logged_in_user_country", value, null)
    }

    /**
     * Writes with putInt, matching getLoggedInUserCurrencyId's getInt read.
     */
    fun setLoggedInUserCurrencyId(value: Int) {
        putInt("logged_in_user_currency_id", value)
    }

    fun setLoggedInUserId(value: Int) {
        putInt("logged_in_user_id", value)
    }

    fun setLoggedInSalonId(value: Int) {
        putInt("logged_in_salon_id", value)
    }

    var loggedInUserIsMaster: Boolean
        get() = isLoggedInUserMaster()
        set(value) = putBoolean("logged_in_user_is_master", value)

    var loggedInUserIsAdmin: Boolean
        get() = isLoggedInUserAdmin()
        set(value) = putBoolean("logged_in_user_is_admin", value)

    /** The accessors above under the property names most callers use. */
    val loggedInUserId: Int
        @JvmName("loggedInUserIdValue") get() = getLoggedInUserId()

    val loggedInSalonId: Int
        @JvmName("loggedInSalonIdValue") get() = getLoggedInSalonId()

    var loggedInUserCurrencyId: Int
        @JvmName("loggedInUserCurrencyIdValue") get() = getLoggedInUserCurrencyId()
        @JvmName("loggedInUserCurrencyIdUpdate") set(value) = setLoggedInUserCurrencyId(value)

    var loggedInUserCountry: String
        @JvmName("loggedInUserCountryValue") get() = getLoggedInUserCountry()
        @JvmName("loggedInUserCountryUpdate") set(value) = setLoggedInUserCountry(value)

    val loggedInUserSex: String
        @JvmName("loggedInUserSexValue") get() = getLoggedInUserSex()

    val isLoggedInUserMaster: Boolean
        @JvmName("loggedInUserIsMasterValue") get() = isLoggedInUserMaster()

    val isLoggedInUserAdmin: Boolean
        @JvmName("loggedInUserIsAdminValue") get() = isLoggedInUserAdmin()

    val isLoggedInUkPhoneNumber: Boolean
        @JvmName("loggedInUkPhoneNumberValue") get() = isLoggedInUkPhoneNumber()

    /** "king" or "queen" (the user's sex), or empty when not known. */
    fun getUserType(): String = getLoggedInUserSex()

    val userType: String
        @JvmName("userTypeValue") get() = getUserType()

    fun getUserId(): Int = getLoggedInUserId()

    fun getSalonId(): Int = getLoggedInSalonId()

    /** A user is signed in (a user id is stored). */
    val isAuthorized: Boolean
        get() = getLoggedInUserId() != -1

    /** A salon admin books no orders, as the schedule's selectTime also refuses. */
    fun isBlocked(): Boolean = isLoggedInUserAdmin()

    val userId: Int
        @JvmName("userIdValue") get() = getUserId()

    val salonId: Int
        @JvmName("salonIdValue") get() = getSalonId()

    val userCurrencyId: Int
        @JvmName("userCurrencyIdValue") get() = getLoggedInUserCurrencyId()

    /** The signed-in user's id, as the statistics step reads it. */
    val currentAccountId: Int?
        get() = getLoggedInUserId()

    /** Only a master has a payment balance (the users/{id}/balance of the signed-in user). */
    val isPaymentEnabled: Boolean
        get() = isLoggedInUserMaster()

    /** Signed in as a salon's admin, as the bottom navigation asks it. */
    fun isSalon(): Boolean = isLoggedInUserAdmin()

    /** Signed in as a master, as the bottom navigation asks it. */
    fun isMaster(): Boolean = isLoggedInUserMaster()
}
