/*
 * Describes one month's income, expenses and transactions, decoded from JSON and passed as a
 * Parcelable. Nullable fields are written as a 0/1 presence flag followed by the value.
 * writeToParcel and the parcel constructor share one order: transactions, income, expenses, month,
 * currency id. The companion also offers an extension that copies a record with a different
 * transaction list.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PaymentStatistics(
    @SerializedName("items") val transactions: List<Transaction>?,
    @SerializedName("income") val income: Double?,
    @SerializedName("expenses") val expenses: Double?,
    @SerializedName("month") val month: String?,
    @SerializedName("currency_id") val currencyId: Int?
) : Parcelable {
    /**
     * Each flag is read right before its value. Inserting or reordering an argument here without
     * matching writeToParcel shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            mutableListOf<Transaction>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(Transaction.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            if (transactions == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // After the flag of 1 comes the size, then each transaction writes itself inline.
                // The reader loops that many times, so an empty list round-trips as empty.
                writeInt(transactions.size)
                for (i in transactions) {
                    i.writeToParcel(parcel, flags)
                }
            }
            if (income == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(income)
            }
            if (expenses == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(expenses)
            }
            // month is written without a flag because Parcel.writeString already encodes null.
            writeString(month)
            if (currencyId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(currencyId)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentStatistics> {
        override fun createFromParcel(parcel: Parcel) = PaymentStatistics(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PaymentStatistics?>(size)

        /**
         * Keeps income, expenses, month and currencyId, swapping in the given list, which may be
         * null. Because it is declared inside the companion, callers must import it from there.
         */
        fun PaymentStatistics.withTransactions(transactions: List<Transaction>?): PaymentStatistics {
            return PaymentStatistics(transactions, income, expenses, month, currencyId)
        }
    }
}
