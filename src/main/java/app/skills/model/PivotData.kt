/*
 * Price and duration that Gson reads from a pivot object. Its text form is just the price, so 12.5
 * prints as "12.5".
 */
package app.skills.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PivotData : Serializable {
    @SerializedName("price")
    val price = 0.0

    @SerializedName("duration")
    val duration = 0
    override fun toString(): String {
        return java.lang.String.valueOf(price)
    }
}
