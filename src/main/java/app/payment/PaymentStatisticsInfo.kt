/*
 * Pairs an optional balance with an optional list of monthly statistics as one Parcelable. Both
 * fields default to null, so an instance can be built with no arguments. Each field is written as
 * a 0/1 presence flag, then either the nested balance or the list size and items. The parcel
 * constructor reads them back in that order.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

data class PaymentStatisticsInfo(
    val paymentBalance: PaymentBalance? = null,
    val paymentStatistics: List<PaymentStatistics>? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            // The balance is read inline from the same parcel, so its layout must stay in step
            // with PaymentBalance.writeToParcel or the statistics that follow are misread.
            PaymentBalance.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            mutableListOf<PaymentStatistics>().apply {
                val size: Int = parcel.readInt()
                // With a size of 0, repeat adds nothing and yields an empty list, which stays
                // distinct from the null case signalled by the flag.
                repeat(size) {
                    this.add(
                        PaymentStatistics.CREATOR.createFromParcel(parcel)
                    )
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            if (paymentBalance == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The smart cast on the val lets this call run without !!.
                paymentBalance.writeToParcel(parcel, flags)
            }
            if (paymentStatistics == null) {
                writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(paymentStatistics.size)
                paymentStatistics.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentStatisticsInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentStatisticsInfo {
            return PaymentStatisticsInfo(parcel)
        }

        override fun newArray(size: Int): Array<PaymentStatisticsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
