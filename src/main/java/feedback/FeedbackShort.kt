/*
 * Short feedback entry that Gson fills from JSON and that can travel in an Android Parcel, which
 * requires writeToParcel and the creator to keep the same field order.
 */
package feedback

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FeedbackShort @JvmOverloads constructor(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("rating")
    var rating: Int = 0,
    @SerializedName("feedback")
    var comments: String? = null
) : Parcelable {
    /**
     * 0 means the contents need no special handling such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, comments, then rating. Parcel values carry no names, so the creator must read in
     * exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(comments)
        out.writeInt(rating)
    }

    class FeedbackShortCreator : Parcelable.Creator<FeedbackShort> {
        override fun createFromParcel(parcel: Parcel): FeedbackShort {
            val id = parcel.readInt()
            val comments = parcel.readString()
            val rating = parcel.readInt()

            // The constructor takes rating before comments, so the arguments are placed by
            // position to match it.
            return FeedbackShort(id, rating, comments)
        }

        override fun newArray(size: Int): Array<FeedbackShort?> {
            // Only allocates, leaving every slot null.
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedbackShort) return false

        if (id != other.id) return false
        if (comments != other.comments) return false
        if (rating != other.rating) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (comments?.hashCode() ?: 0)
        result = 31 * result + rating
        return result
    }

    override fun toString(): String {
        return "FeedbackShort(id=$id, comments=$comments, rating=$rating)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedbackShort> = FeedbackShortCreator()
    }
}
