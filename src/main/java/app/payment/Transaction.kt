/*
 * Holds one payment record parsed from JSON by Gson field names and lets it pass between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel are a pair: the reader
 * must take values in exactly the order and form the writer produced, or every later field is
 * misread. Nullable numbers get a 1/0 presence marker before the value, and strings rely on
 * Parcel's own null handling.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Transaction(
    @SerializedName(value = "payment_id") val id:               Int,
    @SerializedName(value = "amount") val amount:               Double?,
    @SerializedName(value = "fee") val fee:                     Double?,
    @SerializedName(value = "date") val date:                   String?,
    @SerializedName(value = "type") val type:                   String?,
    @SerializedName(value = "payer") val payer:                 String?,
    @SerializedName(value = "mask") private val mask:           String?,
    @SerializedName(value = "is_online") private val isOnline:  Boolean,
    @SerializedName(value = "currency_id") val currencyId:      Int?,
    @SerializedName(value = "payment_purpose_id") val paymentPurposeId: Int,
    @SerializedName(value = "description") val description:     String?,
    @SerializedName(value = "creating_type") val creatingType:  String?
):Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // `also` returns the non-null amount, so the elvis branch runs only for null; e.g. 12.5
        // writes 1 then 12.5, while null writes just 0.
        amount?.also {
            dest.writeInt(1)
            dest.writeDouble(amount)
        } ?: kotlin.run {
            dest.writeInt(0)
        }
        fee?.also {
            dest.writeInt(1)
            dest.writeDouble(fee)
        } ?: kotlin.run {
            dest.writeInt(0)
        }
        dest.writeString(date)
        dest.writeString(type)
        dest.writeString(payer)
        dest.writeString(mask)

        // The Boolean goes out as an int, 1 for true and 0 otherwise, and the reader treats any
        // non-zero value as true.
        isOnline.also {
            when(it){
                true -> dest.writeInt(1)
                else -> dest.writeInt(0)
            }
        }
        currencyId?.also {
            dest.writeInt(1)
            dest.writeInt(currencyId)
        } ?: kotlin.run {
            dest.writeInt(0)
        }
        // paymentPurposeId is non-null, so it is written without a presence marker.
        dest.writeInt(paymentPurposeId)

        dest.writeString(description)
        dest.writeString(creatingType)
    }

    override fun describeContents() = 0

    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<Transaction> = object :Parcelable.Creator<Transaction>{
            override fun createFromParcel(source: Parcel):Transaction{
                val id =            source.readInt()
                // The marker is read first, and the double is read only when the marker is
                // non-zero, mirroring the write side.
                val amount =        if(source.readInt()==0) null else source.readDouble()
                val fee =           if(source.readInt()==0) null else source.readDouble()
                val date =          source.readString()
                val type =          source.readString()
                val payer =         source.readString()
                val mask =          source.readString()
                val isOnline =      source.readInt()!=0
                val currencyId =    if(source.readInt()==0) null else source.readInt()
                val paymentPurposeId = source.readInt()
                val description =   source.readString()
                val creatingType =   source.readString()

                return Transaction(
                    id,
                    amount,
                    fee,
                    date,
                    type,
                    payer,
                    mask,
                    isOnline,
                    currencyId,
                    paymentPurposeId,
                    description,
                    creatingType
                )
            }

            override fun newArray(size: Int): Array<Transaction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
