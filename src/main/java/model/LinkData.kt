/*
 * Holds one link read from the "link" JSON key; the setter is private, so it can be written only
 * from this class or by reflection such as Gson's.
 */
package model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LinkData : Serializable {
    @SerializedName("link")
    var link: String? = null
        private set
}
