/*
 * Holds one booking event, read from JSON by Gson through the @SerializedName keys and passed
 * between Android components as a Parcelable. Read-only properties turn the raw ids into enums
 * with fallbacks, return 0 or an empty string for missing people, and pick which side's feedback
 * applies from the current-master and current-salon flags. writeToParcel and
 * EventCreator.createFromParcel share one fixed field order, in which every nullable primitive,
 * list or nested Parcelable is preceded by a 1/0 presence flag. Any field added to the constructor
 * has to be added at the same position in both of them, and also in equals, hashCode and toString.
 */
package app.domain.event

import android.os.Parcel
import android.os.Parcelable
import app.domain.location.LocationAddress
import app.domain.master.Master
import app.domain.master.User
import app.domain.salon.SalonDetails
import app.payment.PaymentAccount
import app.payment.PaymentType
import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.google.gson.annotations.SerializedName
import feedback.FeedbackShort

class Event2(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("date")
    var date: String? = null,

    @SerializedName("duration")
    var duration: Int = 0,

    @SerializedName("is_work_at_client")
    var isWorkAtClient: Boolean = false,

    @SerializedName("is_imported")
    var isImported: Boolean = false,

    @SerializedName("internal_comment")
    var internalComment: String? = null,

    @SerializedName("comment")
    var comment: String? = null,

    @SerializedName("status_id")
    var statusId: Int = EventStatus.PENDING.id,

    @SerializedName("updated_at")
    var updatedAt: String? = null,

    @SerializedName("master")
    var master: User? = null,

    @SerializedName("user")
    var client: User? = null,

    @SerializedName("skills")
    var skills: List<Skill>? = null,

    @SerializedName("master_feedback")
    var masterFeedback: FeedbackShort? = null,

    @SerializedName("user_feedback")
    var clientFeedback: FeedbackShort? = null,

    @SerializedName("address")
    var address: LocationAddress? = null,

    @SerializedName("categories")
    var categories: List<SkillCategory>? = null,

    @SerializedName("example_image_id")
    var exampleImageId: Int? = null,

    @SerializedName("image_path")
    var imagePath: String? = null,

    @SerializedName("payment_type_id")
    var paymentTypeId: Int = 1,

    @SerializedName("payment_account_id")
    var paymentAccountId: Int? = null,

    @SerializedName("payment_account")
    var paymentAccount: PaymentAccount? = null,

    @SerializedName("amount")
    var amount: Double? = null,

    @SerializedName("discount")
    var discount: Double? = null,

    @SerializedName("fee")
    var fee: Double? = null,

    @SerializedName("currency_id")
    var currencyId: Int? = null,

    @SerializedName("salon")
    var salon: Salon? = null,

    @SerializedName("services")
    var services: List<Skill>? = null,

    var isCurrentMasterEvent: Boolean = false,

    var fullMaster: Master? = null,

    var isCurrentSalonEvent: Boolean = false,

    var fullSalon: SalonDetails? = null
) : Parcelable {
    /** Whether the logged-in salon, or the logged-in master, is this event's provider. */
    val isBySalon: Boolean
        get() = isCurrentSalonEvent

    val isByMaster: Boolean
        get() = isCurrentMasterEvent

    /** What the client pays; null for a free event. */
    val price: Double?
        get() = amount


    // Returns the PaymentType whose code equals paymentTypeId, and falls back to CASH when no
    // entry matches, so an unknown id never throws.
    val paymentType: PaymentType
        get() = PaymentType.values().firstOrNull { it.code == paymentTypeId } ?: PaymentType.CASH

    // Looks statusId up by EventStatus id and falls back to PENDING when there is no match.
    // Because PENDING.id is also the default statusId, a freshly constructed event reads as
    // PENDING either way.
    val status: EventStatus
        get() = EventStatus.values().firstOrNull { it.id == statusId } ?: EventStatus.PENDING

    // When the current user is this event's master or salon, both reads and writes go to
    // masterFeedback. Otherwise, including when both flags are false, they go to clientFeedback.
    var feedback: FeedbackShort?
        get() = if (isCurrentMasterEvent || isCurrentSalonEvent) masterFeedback else clientFeedback
        set(value) {
            // Uses the same test as the getter. If a flag changes after a write, the getter reads
            // the other field and will not return the value just set.
            if (isCurrentMasterEvent || isCurrentSalonEvent) {
                masterFeedback = value
            } else {
                clientFeedback = value
            }
        }

    // The full name is in masterNameOrEmpty.
    val masterAvatar: String?
        get() = master?.avatar

    // Returns 0 when there is no master. The same 0 marks an unsaved event in isNew, and it also
    // stands for "none" in clientId and salonId.
    val masterId: Int
        get() = master?.id ?: 0

    // Returns an empty string instead of null when the event has no master.
    val masterNameOrEmpty: String
        get() = master?.fullName ?: ""

    val clientAvatar: String?
        get() = client?.avatar

    val clientId: Int
        get() = client?.id ?: 0

    val clientNameOrEmpty: String
        get() = client?.fullName ?: ""

    // Returns 0 when the salon field is null, for example when the JSON had no "salon" object.
    val salonId: Int
        get() = salon?.id ?: 0

    // Returns 0 because none of the written values is a file descriptor, which is the only flag
    // Parcelable defines here.
    override fun describeContents(): Int {
        return 0
    }

    // Compares every constructor property, including the local flags and the fullMaster and
    // fullSalon objects. Two copies of the same server event are therefore unequal once only one
    // of them has fullMaster loaded. Derived getters are left out because they only read these
    // fields.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event2) return false

        if (id != other.id) return false
        if (date != other.date) return false
        if (duration != other.duration) return false
        if (isWorkAtClient != other.isWorkAtClient) return false
        if (isImported != other.isImported) return false
        if (internalComment != other.internalComment) return false
        if (comment != other.comment) return false
        if (statusId != other.statusId) return false
        if (updatedAt != other.updatedAt) return false
        if (master != other.master) return false
        if (client != other.client) return false
        if (skills != other.skills) return false
        if (masterFeedback != other.masterFeedback) return false
        if (clientFeedback != other.clientFeedback) return false
        if (address != other.address) return false
        if (categories != other.categories) return false
        if (exampleImageId != other.exampleImageId) return false
        if (imagePath != other.imagePath) return false
        if (paymentTypeId != other.paymentTypeId) return false
        if (paymentAccountId != other.paymentAccountId) return false
        if (paymentAccount != other.paymentAccount) return false
        if (amount != other.amount) return false
        if (discount != other.discount) return false
        if (fee != other.fee) return false
        if (currencyId != other.currencyId) return false
        if (salon != other.salon) return false
        if (services != other.services) return false
        if (isCurrentMasterEvent != other.isCurrentMasterEvent) return false
        if (fullMaster != other.fullMaster) return false
        if (isCurrentSalonEvent != other.isCurrentSalonEvent) return false
        if (fullSalon != other.fullSalon) return false
        return true
    }

    // Folds in the same properties in the same order as equals, using result = 31 * result + h,
    // with a null counting as 0 and a boolean as 1 or 0. For example, id 5 with a null date gives
    // 31 * 5 + 0 = 155 after two steps. Keep it in step with equals whenever a field changes.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + (if (isWorkAtClient) 1 else 0)
        result = 31 * result + (if (isImported) 1 else 0)
        result = 31 * result + (internalComment?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + statusId.hashCode()
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (master?.hashCode() ?: 0)
        result = 31 * result + (client?.hashCode() ?: 0)
        result = 31 * result + (skills?.hashCode() ?: 0)
        result = 31 * result + (masterFeedback?.hashCode() ?: 0)
        result = 31 * result + (clientFeedback?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + (exampleImageId?.hashCode() ?: 0)
        result = 31 * result + (imagePath?.hashCode() ?: 0)
        result = 31 * result + paymentTypeId.hashCode()
        result = 31 * result + (paymentAccountId?.hashCode() ?: 0)
        result = 31 * result + (paymentAccount?.hashCode() ?: 0)
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (discount?.hashCode() ?: 0)
        result = 31 * result + (fee?.hashCode() ?: 0)
        result = 31 * result + (currencyId?.hashCode() ?: 0)
        result = 31 * result + (salon?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (if (isCurrentMasterEvent) 1 else 0)
        result = 31 * result + (fullMaster?.hashCode() ?: 0)
        result = 31 * result + (if (isCurrentSalonEvent) 1 else 0)
        result = 31 * result + (fullSalon?.hashCode() ?: 0)
        return result
    }

    // Some labels differ from the property names: date prints as dateStr, internalComment as
    // _internalComment, comment as _comment and services as customSkills. Search logs by these
    // labels.
    override fun toString(): String {
        return "Event(id=$id, dateStr=$date, duration=$duration, isWorkAtClient=$isWorkAtClient, " +
                "isImported=$isImported, _internalComment=$internalComment, _comment=$comment, " +
                "statusId=$statusId, updatedAt=$updatedAt, master=$master, client=$client, " +
                "skills=$skills, masterFeedback=$masterFeedback, clientFeedback=$clientFeedback, " +
                "address=$address, categories=$categories, exampleImageId=$exampleImageId, " +
                "imagePath=$imagePath, paymentTypeId=$paymentTypeId, paymentAccountId=$paymentAccountId, " +
                "paymentAccount=$paymentAccount, amount=$amount, discount=$discount, fee=$fee, " +
                "currencyId=$currencyId, salon=$salon, customSkills=$services, " +
                "isCurrentMasterEvent=$isCurrentMasterEvent, fullMaster=$fullMaster, " +
                "isCurrentSalonEvent=$isCurrentSalonEvent, fullSalon=$fullSalon)"
    }

    // Writes in constructor order. Strings go through writeString, which accepts null, and User,
    // address, Salon and the full objects go through writeSerializable. Booleans become 1 or 0.
    // createFromParcel must read the same sequence, because one missing or extra value shifts
    // every read after it.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(date)
        dest.writeInt(duration)
        dest.writeInt(if (isWorkAtClient) 1 else 0)
        dest.writeInt(if (isImported) 1 else 0)
        dest.writeString(internalComment)
        dest.writeString(comment)
        dest.writeInt(statusId)
        dest.writeString(updatedAt)
        dest.writeSerializable(master)
        dest.writeSerializable(client)
        // Writes a list as a flag, then its size, then each item. For example, two skills give 1,
        // 2, item, item, an empty list gives 1, 0 and null gives just 0, so empty and null survive
        // the round trip as different values.
        if (skills != null) {
            dest.writeInt(1)
            dest.writeInt(skills!!.size)
            for (item in skills!!) {
                dest.writeSerializable(item)
            }
        } else {
            dest.writeInt(0)
        }
        // Writes the nested feedback inline through its own writeToParcel rather than
        // writeParcelable, so no class name precedes it. The reader must call
        // FeedbackShort.CREATOR directly at the same position.
        if (masterFeedback != null) {
            dest.writeInt(1)
            masterFeedback!!.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        if (clientFeedback != null) {
            dest.writeInt(1)
            clientFeedback!!.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        dest.writeSerializable(address)
        if (categories != null) {
            dest.writeInt(1)
            dest.writeInt(categories!!.size)
            for (item in categories!!) {
                dest.writeSerializable(item)
            }
        } else {
            dest.writeInt(0)
        }
        // Parcel.writeInt cannot hold null, so the flag carries it: null writes 0, while 7 writes
        // 1 and then 7. amount, discount, fee, paymentAccountId and currencyId follow the same
        // pattern.
        if (exampleImageId != null) {
            dest.writeInt(1)
            dest.writeInt(exampleImageId!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(imagePath)
        dest.writeInt(paymentTypeId)
        if (paymentAccountId != null) {
            dest.writeInt(1)
            dest.writeInt(paymentAccountId!!)
        } else {
            dest.writeInt(0)
        }
        // Written inline the same way as the feedback, so the reader calls PaymentAccount.CREATOR
        // directly.
        if (paymentAccount != null) {
            dest.writeInt(1)
            paymentAccount!!.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        if (amount != null) {
            dest.writeInt(1)
            dest.writeDouble(amount!!)
        } else {
            dest.writeInt(0)
        }
        if (discount != null) {
            dest.writeInt(1)
            dest.writeDouble(discount!!)
        } else {
            dest.writeInt(0)
        }
        if (fee != null) {
            dest.writeInt(1)
            dest.writeDouble(fee!!)
        } else {
            dest.writeInt(0)
        }
        if (currencyId != null) {
            dest.writeInt(1)
            dest.writeInt(currencyId!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeSerializable(salon)
        if (services != null) {
            dest.writeInt(1)
            dest.writeInt(services!!.size)
            for (item in services!!) {
                dest.writeSerializable(item)
            }
        } else {
            dest.writeInt(0)
        }
        // The two role flags and the two full objects come last, matching the last four
        // constructor parameters.
        dest.writeInt(if (isCurrentMasterEvent) 1 else 0)
        dest.writeSerializable(fullMaster)
        dest.writeInt(if (isCurrentSalonEvent) 1 else 0)
        dest.writeSerializable(fullSalon)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Event2> = EventCreator()
    }

    // Rebuilds an event from the exact sequence that writeToParcel produces.
    class EventCreator : Parcelable.Creator<Event2> {
        override fun createFromParcel(source: Parcel): Event2 {
            // Kotlin evaluates arguments left to right, so the reads happen in write order. In
            // each optional branch the presence flag is read before the size or value. MutableList
            // calls its init lambda once per index in ascending order, so list items are read back
            // in their written order.
            return Event2(
                source.readInt(),
                source.readString(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readSerializable() as User?,
                source.readSerializable() as User?,
                if (source.readInt() == 0) null
                else MutableList(source.readInt()) { source.readSerializable() as Skill },
                if (source.readInt() == 0) null else FeedbackShort.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else FeedbackShort.CREATOR.createFromParcel(source),
                source.readSerializable() as LocationAddress?,
                if (source.readInt() == 0) null
                else MutableList(source.readInt()) { source.readSerializable() as SkillCategory },
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else PaymentAccount.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readSerializable() as Salon?,
                if (source.readInt() == 0) null
                else MutableList(source.readInt()) { source.readSerializable() as Skill },
                source.readInt() != 0,
                source.readSerializable() as Master?,
                source.readInt() != 0,
                source.readSerializable() as SalonDetails?
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires for
         * typed arrays.
         */
        override fun newArray(size: Int): Array<Event2?> {
            return arrayOfNulls(size)
        }
    }

    /** An event made on this device and not yet saved gets its id from the server, so it is 0 until then. */
    val isNew: Boolean
        get() = id == 0

}
