/*
 * Bundles a list of top-up periodicities with an optional payment account id and parcels them as a
 * count, then each element through its own writeToParcel, then a 1/0 marker and the id. The reader
 * rebuilds the list by calling TopupPeriodicity.CREATOR once per counted element, so that creator
 * must read exactly what the element writes.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

data class WithdrawDetails(
        val topupPeriodicityList: List<TopupPeriodicity>,
        val paymentAccountId: Int?
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(topupPeriodicityList.size)
        for (i in topupPeriodicityList) {
            i.writeToParcel(dest, flags)
        }
        paymentAccountId?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
    }

    override fun describeContents() = 0

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<WithdrawDetails> = WithdrawDetailsCreator()
    }

    class WithdrawDetailsCreator:Parcelable.Creator<WithdrawDetails>{
        override fun newArray(size: Int): Array<WithdrawDetails?>  = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): WithdrawDetails {
            val listSize = source.readInt()
            val topupPeriodicityLst = ArrayList<TopupPeriodicity>(listSize)
            // With a count of 0 the range 0..-1 is empty, so the list stays empty and the reader
            // moves straight to the account id marker.
            for (i in 0..listSize - 1) {
                val topupPeriodicityInst = TopupPeriodicity
                    .CREATOR.createFromParcel(source)
                topupPeriodicityLst.add(topupPeriodicityInst)
            }
            val paymentAccountId = if(source.readInt()==0) null else source.readInt()
            return WithdrawDetails(
                paymentAccountId = paymentAccountId,
                topupPeriodicityList = topupPeriodicityLst
            )
        }
    }
}
