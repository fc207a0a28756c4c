/*
 * Start and end strings of one interval, read from the JSON keys start and end.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TimeSlot(
    @SerializedName("start")
    var startTime: String,
    @SerializedName("end")
    var endTime: String,
) : Serializable {
    constructor() : this("", "")
}
