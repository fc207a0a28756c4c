package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Часы работы по дням недели.
 */
data class WorkingTime(
    @SerializedName("mon")
    var hoursMon: List<TimeSlot>? = null,
    @SerializedName("tue")
    var hoursTue: List<TimeSlot>? = null,
    @SerializedName("wed")
    var hoursWed: List<TimeSlot>? = null,
    @SerializedName("thu")
    var hoursThu: List<TimeSlot>? = null,
    @SerializedName("fri")
    var hoursFri: List<TimeSlot>? = null,
    @SerializedName("sat")
    var hoursSat: List<TimeSlot>? = null,
    @SerializedName("sun")
    var hoursSun: List<TimeSlot>? = null
) : Serializable {
    /** Each day's hours under the day's JSON name, as the schedule presenter reads them. */
    val mon get() = hoursMon
    val tue get() = hoursTue
    val wed get() = hoursWed
    val thu get() = hoursThu
    val fri get() = hoursFri
    val sat get() = hoursSat
    val sun get() = hoursSun
}
