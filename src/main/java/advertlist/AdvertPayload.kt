/*
 * A row-update payload that pairs an action type with its advert. It is Parcelable: it writes the
 * enum name as a string, followed by the advert's own parcel data.
 */
package advertlist

import android.os.Parcel
import android.os.Parcelable
import app.advert.Advert

data class AdvertPayload(val type: AdvertAction, val advert: Advert) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
        advert.writeToParcel(out, flags)
    }

    class AdvertPayloadCreator : Parcelable.Creator<AdvertPayload> {
        /**
         * Reads the fields in the order writeToParcel wrote them. A name that AdvertAction lacks
         * makes valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel) = AdvertPayload(
            AdvertAction.valueOf(parcel.readString()),
            Advert.CREATOR.createFromParcel(parcel)
        )
        override fun newArray(size: Int) = kotlin.arrayOfNulls<AdvertPayload>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvertPayload> = AdvertPayloadCreator()
    }
}
