/*
 * Holds the user and salon lists of a name search, filled by Gson and Parcelable through
 * @Parcelize. Either list stays null when its key is absent.
 */
package app.search2

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchResult(
    @SerializedName("users") private var users: List<FoundMasterByName>? = null,
    @SerializedName("salons") private var salons: List<FoundSalonByName>? = null
) : Parcelable {
    fun getSalons(): List<FoundSalonByName>? {
        return salons
    }

    fun getUsers(): List<FoundMasterByName>? {
        return users
    }
}
