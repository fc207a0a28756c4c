/*
 * Wraps Android SharedPreferences for the prefs classes: each read or write takes an optional
 * store and uses the default file when that store is null. Writes go through edit, which applies
 * them asynchronously and logs failures instead of throwing. Primitive reads go through runSafely,
 * which returns the caller's default on any exception. Objects and lists are kept as JSON strings
 * from one Gson instance that also handles LocalDateTime, and they are parsed only after contains
 * confirms the key, so an absent key yields null.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import datetime.json.LocalDateTimeDeserializer
import datetime.json.LocalDateTimeSerializer
import logging.Logger
import java.time.LocalDateTime

open class SharedPrefStore(val context: Context) {

    /**
     * The two adapters cover writing and reading LocalDateTime, so putObj and getObj can
     * round-trip objects with such fields, as EventPrefs does for "temp_date".
     */
    val GSON: Gson = GsonBuilder()
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeSerializer())
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
        .create()

    companion object {
        // This file is used whenever a store argument is null; putBoolean and putInt always write
        // here.
        internal const val SHAR_PREFS_NAME = "com.feelqueen.shar_prefs"

        /** Java's form of [getStringWithDefault] with Kotlin's default mask: bit 2 takes the default value, bit 4 the default store. */
        @JvmStatic
        fun getStringWithDefault(store: SharedPrefStore, key: String?, defaultValue: String?, sharedPrefs: SharedPreferences?, mask: Int): String =
            store.getStringWithDefault(key, if (mask and 2 != 0) "" else defaultValue ?: "", if (mask and 4 != 0) null else sharedPrefs)
    }

    fun getPrefs(prefsName: String): SharedPreferences = context.getSharedPreferences(
        prefsName,
        Context.MODE_PRIVATE
    )

    /**
     * Turns any exception in a read into defaultValue after logging it, for example a
     * ClassCastException when the key holds a value of another type.
     */
    private fun runSafely(toCall: (SharedPreferences?) -> Any?, defaultValue: Any?): Any? {
        return try {
            toCall(null)
        } catch (e: Exception) {
            Logger.logException(e)
            defaultValue
        }
    }

    /**
     * Runs the edits on the given store, or on the default file, then calls apply(), which writes
     * to disk asynchronously. Failures are only logged, so callers get no sign that a write
     * failed.
     */
    private fun edit(toEdit: SharedPreferences.Editor.() -> Unit, sharedPrefs: SharedPreferences?) {
        try {
            (sharedPrefs ?: getPrefs(SHAR_PREFS_NAME)).edit()
                .apply {
                    toEdit()
                    apply()
                }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    fun putString(key: String?, value: String?, sharedPrefs: SharedPreferences? = null) {
        edit({
            putString(key, value)
        }, sharedPrefs)
    }

    fun putBoolean(key: String?, value: Boolean) {
        edit({
            putBoolean(key, value)
        }, null)
    }

    fun putInt(key: String?, value: Int) {
        edit({
            putInt(key, value)
        }, null)
    }

    fun removeKeys(sharedPrefs: SharedPreferences?, vararg keys: String?) = remove(sharedPrefs, *keys)

    fun remove(sharedPrefs: SharedPreferences?, vararg keys: String?) {
        keys.forEach { key ->
            val prefs = sharedPrefs ?: getPrefs(SHAR_PREFS_NAME)
            // Null keys and absent keys are skipped; each key that is present is removed in its
            // own editor.
            if (key != null && prefs.contains(key)) {
                prefs
                    .edit()
                    .remove(key)
                    .apply()
            }
        }
    }

    /**
     * A null value writes a null string, which the Android editor treats as removing the key.
     */
    protected fun <T> putObj(key: String?, value: T?, sharedPrefs: SharedPreferences?) {
        edit({
            value?.let {
                putString(key, GSON.toJson(value))
            } ?: run {
                putString(key, null)
            }
        }, sharedPrefs)
    }

    /**
     * Returns null when the key is absent or the JSON fails to parse. The element type comes from
     * objClass.
     */
    fun <T> getList(
        key: String?,
        objClass: Class<T>,
        sharedPrefs: SharedPreferences?,
        isCustom: Boolean
    ): ArrayList<T>? {
        var list: ArrayList<T>? = null
        // An absent key returns null before parsing. A failed parse also leaves null, and so does
        // an empty stored string, which Gson reads as null.
        if (!contains(key, sharedPrefs)) {
            return list
        }
        try {
            val json: String = getString(key, "", sharedPrefs)
            // The parameterized ArrayList type makes Gson build objClass elements instead of
            // generic maps; for example, objClass Event2 yields ArrayList<Event2>.
            list =
                GSON.fromJson(
                    json, TypeToken.getParameterized(ArrayList::class.java, objClass).type
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    protected fun <T> getObj(key: String?, objClass: Class<T>?, sharedPrefs: SharedPreferences?): T? {
        var obj: T? = null
        // A missing or malformed value yields null rather than an exception.
        if (!contains(key, sharedPrefs)) {
            return obj
        }
        try {
            val json: String = getString(key, "", sharedPrefs)
            obj = GSON.fromJson(json, objClass)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return obj
    }

    protected fun getInt(
        key: String?,
        defaultValue: Int = -1,
        sharedPrefs: SharedPreferences? = null
    ): Int {
        // The default of -1 is what LoginPrefs.isAuthorized reads as "no user stored".
        return runSafely({
            (sharedPrefs ?: getPrefs(SHAR_PREFS_NAME)).getInt(key, defaultValue)
        }, defaultValue) as? Int ?: defaultValue
    }

    /**
     * Returns defaultValue when the key is absent, holds null, or cannot be read, so the result is
     * never null.
     */
    fun getString(key: String?, defaultValue: String, sharedPrefs: SharedPreferences?): String {
        return runSafely({
            (sharedPrefs ?: getPrefs(SHAR_PREFS_NAME)).getString(key, defaultValue) ?: defaultValue
        }, defaultValue) as? String ?: defaultValue
    }

    fun getBoolean(
        key: String?,
        defaultValue: Boolean = false,
        sharedPrefs: SharedPreferences? = null
    ): Boolean {
        return runSafely(
            {
                (sharedPrefs ?: getPrefs(SHAR_PREFS_NAME)).getBoolean(key, defaultValue)
            }, defaultValue
        ) as? Boolean ?: defaultValue
    }

    /**
     * A store that throws counts as having no key, so getObj and getList then return null.
     */
    protected fun contains(key: String?, sharedPrefs: SharedPreferences?): Boolean = try {
        (sharedPrefs ?: getPrefs(SHAR_PREFS_NAME)).contains(key)
    } catch (e: Exception) {
        Logger.logException(e)
        false
    }

    fun getStringWithDefault(
        key: String?,
        defaultValue: String = "",
        sharedPrefs: SharedPreferences? = null
    ): String {
        return getString(key, defaultValue, sharedPrefs)
    }

    /** putObj and getObj under the names the repositories call them by. */
    fun <T> putObject(key: String?, value: T?, sharedPrefs: SharedPreferences? = null) = putObj(key, value, sharedPrefs)

    fun <T> getObject(key: String?, objClass: Class<T>?, sharedPrefs: SharedPreferences? = null): T? =
        getObj(key, objClass, sharedPrefs)

    /** The stored string, or null when there is none. */
    fun getString(key: String?, prefs: SharedPreferences? = null): String? =
        runSafely({ (prefs ?: getPrefs(SHAR_PREFS_NAME)).getString(key, null) }, null) as? String
}
