/*
 * Wraps one Gson-parsed geocoding result and derives place names from its address components. Each
 * name getter scans the list in order and returns the first matching component's name, or an empty
 * string when the list is null or nothing matches. Parcelable is implemented by hand:
 * writeToParcel writes the geometry, then a 0/1 presence flag and, when present, the size and each
 * component. The creator reads the same fields back in that exact order, so the two sides must
 * change together.
 */
package app.geocode

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GeocodingResult(
    @SerializedName("geometry")
    private val geometry: Geometry?,
    @SerializedName("address_components")
    private val addressComponents: List<AddressComponent?>?
) : Parcelable {

    val locality: String
        get() {
            val addressComponents: List<AddressComponent?> =
                this.addressComponents ?: return ""
            for (addressComponent: AddressComponent? in addressComponents) {
                // A null entry throws here through !!, while a component with null or non-matching
                // types is skipped. For example, components [route, locality "Lyon"] yield "Lyon".
                if (addressComponent!!.types?.contains("locality") == true) {
                    return addressComponent.longName.orEmpty()
                }
            }
            return ""
        }

    val country: String
        get() {
            val addressComponents: List<AddressComponent?> =
                addressComponents ?: return ""
            for (addressComponent: AddressComponent? in addressComponents) {
                if (addressComponent!!.types?.contains("country") == true) {
                    return addressComponent.longName.orEmpty()
                }
            }
            return ""
        }

    val countryCode: String
        get() {
            val addressComponents: List<AddressComponent?>? =
                addressComponents ?: return ""
            for (addressComponent: AddressComponent? in addressComponents!!) {
                if (addressComponent!!.types?.contains("country") == true) {
                    // This matches the same component as country but returns its short name
                    // instead of the long one.
                    return addressComponent.shortName.orEmpty()
                }
            }
            return ""
        }

    fun getGeometry(): Geometry? {
        return geometry
    }

    class GeocodingResultCreator : Parcelable.Creator<GeocodingResult?> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(p0: Parcel): GeocodingResult? {
            val geometry: Geometry?
            val addressComponents: List<AddressComponent?>?
            geometry = p0.readSerializable() as Geometry?
            if (p0.readInt() == 0) {
                // A 0 flag restores a null list, which stays distinct from an empty list written
                // as flag 1 and size 0.
                addressComponents = null
            } else {
                val size = p0.readInt()
                addressComponents = ArrayList(size)
                for (i in 0 until size) {
                    addressComponents.add(p0.readSerializable() as AddressComponent?)
                }
            }

            return GeocodingResult(geometry, addressComponents)
        }

        override fun newArray(p0: Int): Array<GeocodingResult?>? {
            return arrayOfNulls(p0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeSerializable(geometry)
        if(addressComponents == null) {
            p0.writeInt(0)
        }else{
            // 1 marks a present list, followed by its size
            p0.writeInt(1)
            p0.writeInt(addressComponents.size)
            addressComponents.forEach {
                p0.writeSerializable(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeocodingResult?> = GeocodingResultCreator()
    }
}
