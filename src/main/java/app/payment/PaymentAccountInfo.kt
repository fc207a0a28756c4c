/*
 * Bundles the available payment types, payment accounts and an optional list of top-up
 * periodicities into one Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them: the type list, then the account list, then a presence flag and the
 * periodicity list. Nested accounts and periodicities write and read themselves inside the same
 * parcel.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

data class PaymentAccountInfo(
    val paymentTypes: List<PaymentType>,
    val paymentAccounts: List<PaymentAccount>,
    val topupPeriodicityList: List<TopupPeriodicity>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        mutableListOf<PaymentType>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                // Types are stored by enum name, so renaming a PaymentType constant makes valueOf
                // throw on older parcels, and a null string throws at the !!.
                add(PaymentType.valueOf(parcel.readString()!!))
            }
        },
        mutableListOf<PaymentAccount>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(PaymentAccount.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            mutableListOf<TopupPeriodicity>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(TopupPeriodicity.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(paymentTypes.size)
            for (i in paymentTypes) {
                writeString(i.name)
            }
            // The account count goes first so the reader knows how many nested records to pull
            // before the periodicity flag.
            writeInt(paymentAccounts.size)
            for (i in paymentAccounts) {
                i.writeToParcel(parcel, flags)
            }
            if (topupPeriodicityList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(topupPeriodicityList.size)
                for (i in topupPeriodicityList) {
                    i.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentAccountInfo> {
        override fun createFromParcel(parcel: Parcel) = PaymentAccountInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PaymentAccountInfo?>(size)
    }
}
