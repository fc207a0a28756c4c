/*
 * Carries 3-D Secure challenge data from a JSON answer and parcels it as one int followed by three
 * nullable strings. Transaction3dsCreator reads them back in that same order.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Transaction3ds(
    @SerializedName(value = "MD")       val md:      Int,
    @SerializedName(value = "PaReq")    val paReq:   String?,
    @SerializedName(value = "AcsUrl")   val acsUrl:  String?,
   @SerializedName(value = "TermUrl")  private val termUrl: String?
):Parcelable {

    /** The bank page address and request for the 3-D Secure page; empty when the answer lacks them. */
    fun acsUrlNonNull(): String = acsUrl.orEmpty()

    fun paReqNonNull(): String = paReq.orEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(md)
        dest.writeString(paReq)
        dest.writeString(acsUrl)
        dest.writeString(termUrl)
    }

    override fun describeContents() = 0

    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<Transaction3ds> = Transaction3dsCreator()
    }

    /**
     * Named creator class used for CREATOR. Its argument reads must stay in the order
     * writeToParcel writes them: md, paReq, acsUrl, termUrl.
     */
    class Transaction3dsCreator : Parcelable.Creator<Transaction3ds>{
        override fun createFromParcel(source: Parcel): Transaction3ds  = Transaction3ds (
            md =      source.readInt(),
            paReq =   source.readString(),
            acsUrl =  source.readString(),
            termUrl = source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Transaction3ds>(size)
    }
}
