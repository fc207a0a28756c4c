/*
 * Holds one payment account as Gson reads it from the server, and carries it between screens as a
 * Parcelable. The type constructor argument fills typeId unless typeId is passed too. The getters
 * below it give other names to the same stored fields and store nothing of their own. The parcel
 * constructor has to read the fields in exactly the order writeToParcel writes them.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A way the user pays: a saved card, cash (type 1) or Google Pay (type 5). The list screens also
 * build placeholder accounts for cash and Google Pay, and mark the one the user picked.
 */
class PaymentAccount(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("number")
    var number: String? = null,
    @SerializedName("brand")
    var brand: String? = null,
    type: Int = 0,
    /** Whether the account may be searched for in the list of methods. */
    var isSearchable: Boolean = false,
    typeId: Int = type
) : Parcelable {

    /**
     * This is serialized as type_id. When only type is passed, it gets the same value, so
     * PaymentAccount(type = 5) gives typeId 5.
     */
    @SerializedName("type_id")
    var typeId: Int = typeId

    @SerializedName("last4")
    var last4: String? = null

    /** As the card shows it, e.g. "12/27". */
    @SerializedName("expiry")
    var expiry: String? = null

    @SerializedName("is_default")
    var isDefault: Boolean = false

    /** Picked by the user on the current screen. */
    @SerializedName("is_selected")
    @JvmField
    var selected: Boolean = false

    /**
     * This is a second name for typeId, so a write through type changes what is serialized.
     */
    var type: Int
        get() = typeId
        set(value) {
            typeId = value
        }

    var isSelected: Boolean
        get() = selected
        set(value) {
            selected = value
        }

    val brandName: String?
        get() = brand

    val lastFour: String?
        get() = last4

    val expiryDate: String?
        get() = expiry

    /**
     * isPrimary, isActive and isAvailable all read isDefault and cannot differ from one another.
     */
    val isPrimary: Boolean
        get() = isDefault

    val isActive: Boolean
        get() = isDefault

    val isAvailable: Boolean
        get() = isDefault

    /**
     * The first five values go through the primary constructor in writeToParcel's order: id,
     * number, brand, type and the searchable flag as 0 or 1. typeId then follows from type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0
    ) {
        // The other four fields come after the first five. Reordering either side shifts every
        // later read onto the wrong field.
        last4 = parcel.readString()
        expiry = parcel.readString()
        isDefault = parcel.readInt() != 0
        selected = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(number)
        parcel.writeString(brand)
        parcel.writeInt(typeId)
        parcel.writeInt(if (isSearchable) 1 else 0)
        parcel.writeString(last4)
        parcel.writeString(expiry)
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Equality covers id, typeId, number, brand, last4, expiry and isDefault. isSearchable and
     * selected are left out, so the same account compares equal whether or not it is picked.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentAccount) return false
        return id == other.id && typeId == other.typeId && number == other.number && brand == other.brand &&
            last4 == other.last4 && expiry == other.expiry && isDefault == other.isDefault
    }

    /**
     * This hashes the same seven fields that equals compares, so equal accounts always hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + typeId
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (brand?.hashCode() ?: 0)
        result = 31 * result + (last4?.hashCode() ?: 0)
        result = 31 * result + (expiry?.hashCode() ?: 0)
        result = 31 * result + isDefault.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<PaymentAccount> {
        override fun createFromParcel(parcel: Parcel) = PaymentAccount(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PaymentAccount?>(size)
    }
}
