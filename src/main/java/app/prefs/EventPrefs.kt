package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.domain.event.Event2
import popup.EventPopupInfo

class EventPrefs(context: Context) : SharedPrefStore(context) {

    /**
     * The getter reads the Lazy on each call, so declaring it first is harmless.
     */
    val prefs: SharedPreferences
        get() {
            return eventPrefs.value
        }

    private val eventPrefs: Lazy<SharedPreferences> = lazy {
        super.getPrefs("EventPrefs")
    }

    /**
     * Stored as JSON in "EventPrefs". Passing null removes the key.
     */
    fun putTempNewEvent(event: Event2?) {
        putObj("temp_new_event", event, prefs)
    }

    fun getTempNewEvent(): Event2? = getObj("temp_new_event", Event2::class.java, prefs)

    /** The event being booked, kept for the next screen (as putTempNewEvent). */
    fun saveEvent(event: Event2?) = putTempNewEvent(event)

    fun getCustomPopupInfo(): EventPopupInfo? =
        getObj("custom_popup_info", EventPopupInfo::class.java, prefs)

    /** Saves an order (the new event draft) of the map search. */
    fun save(order: Event2?) = putTempNewEvent(order)

    /** The popup store under the names the dashboard uses. */
    val preferences: SharedPreferences
        get() = prefs

    fun putValue(key: String, value: Any?, sharedPrefs: SharedPreferences?) = putObj(key, value, sharedPrefs)

    @get:JvmName("customPopupInfoValue")
    val customPopupInfo: EventPopupInfo?
        get() = getCustomPopupInfo()

    /** The popup kept for the events list, as the events screen names it. */
    fun getPopupInfo(): EventPopupInfo? = getCustomPopupInfo()

    /** Stores [value] as JSON under [key]; null removes the key. */
    fun putObject(key: String, value: Any?) {
        putObj(key, value, prefs)
    }

    /** The store temporary calendar values are written to with putObject. */
    fun getSerializer(): SharedPreferences = prefs

    fun setTempEvent(event: Event2?) = putTempNewEvent(event)

    /** The calendar cell's time that a new event starts at (CalendarPresenter2 keeps it as "temp_date"). */
    fun getTempDate(): java.time.LocalDateTime? = getObj("temp_date", java.time.LocalDateTime::class.java, prefs)

}
