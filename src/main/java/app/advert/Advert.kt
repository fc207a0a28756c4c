/*
 * Advert holds one advert as Gson parses it from the JSON keys in @SerializedName, and it can pass
 * between Android components as a Parcelable. writeToParcel and AdvertCreator.createFromParcel
 * must handle the fields in one fixed order, and each list is framed by a presence flag and a
 * count. Derived getters turn the raw Int codes into booleans and enums: free and moderated count
 * as true only at 1, statusId picks a FilterMode by ordinal, and typeId picks an AdvertOption by
 * id. equals, hashCode and toString cover all nineteen constructor fields.
 */
package app.advert

import android.os.Parcel
import android.os.Parcelable
import app.portfolio.model.PortfolioImage
import app.skills.model.Skill
import advertlist.AdvertPeriodFilter as FilterMode
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.google.gson.annotations.SerializedName

class Advert(
    @SerializedName("id")
    var id: Int,

    @SerializedName("user_id")
    var userId: Int,

    @SerializedName("type_id")
    var typeId: Int,

    @SerializedName("status_id")
    var statusId: Int,

    @SerializedName("event_id")
    var eventId: Int,

    @SerializedName("priority")
    var priority: Int,

    @SerializedName("text")
    var text: String?,

    @SerializedName("date")
    var date: String?,

    @SerializedName("is_free")
    var free: Int,

    @SerializedName("created_at")
    var createdAt: String?,

    @SerializedName("updated_at")
    var updatedAt: String?,

    @SerializedName("deleted_at")
    var deletedAt: String?,

    @SerializedName("likes_count")
    var likesCount: Int,

    @SerializedName("skills")
    var skills: List<Skill>?,

    @SerializedName("images")
    var images: List<PortfolioImage>?,

    @SerializedName("user_liked")
    var currentUserLikes: Boolean,

    @SerializedName("user")
    var user: AdvertUser?,

    @SerializedName("salon")
    var salon: AdvertSalon?,

    @SerializedName("is_moderated")
    var moderated: Int,

    ): Parcelable {
    /**
     * The arguments are positional and follow the primary constructor's order: id, userId, typeId
     * and statusId get -1, the other Ints 0, nullable fields null and currentUserLikes false.
     */
    constructor() : this(
        -1, -1, -1, -1, 0,
        0, null, null, 0, null,
        null, null, 0, null, null, false,
        null, null, 0
    )

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change on one side
     * must be made on the other too, or every later field is misread.
     */
    private object AdvertCreator : Parcelable.Creator<Advert> {
        override fun createFromParcel(parcel: Parcel) = Advert(
            id = parcel.readInt(),
            userId = parcel.readInt(),
            typeId = parcel.readInt(),
            statusId = parcel.readInt(),
            eventId = parcel.readInt(),
            priority = parcel.readInt(),
            text = parcel.readString(),
            date = parcel.readString(),
            free = parcel.readInt(),
            createdAt = parcel.readString(),
            updatedAt = parcel.readString(),
            deletedAt = parcel.readString(),
            likesCount = parcel.readInt(),
            skills = if (parcel.readInt() == 0) null else buildList {
                // The Int just read is the presence flag (0 means null), and this one is the
                // element count: flag 1 with count 2 gives a two-item list, while flag 1 with
                // count 0 gives an empty list, not null.
                repeat(parcel.readInt()) {
                    // Each element was written with writeSerializable, so the cast throws
                    // ClassCastException if the stream holds some other type at this position.
                    add(parcel.readSerializable() as Skill)
                }
            },
            images = if (parcel.readInt() == 0) null else buildList {
                // Uses the same flag-then-count framing as skills, which writeToParcel writes
                // right after the skills block.
                repeat(parcel.readInt()) {
                    add(parcel.readSerializable() as PortfolioImage)
                }
            },
            currentUserLikes = (parcel.readInt() != 0),
            user = (parcel.readSerializable() as AdvertUser?),
            salon = parcel.readSerializable() as AdvertSalon?,
            moderated = parcel.readInt()
        )

        // Gives the platform a typed array of nulls to fill when it unparcels several adverts.
        override fun newArray(size: Int) = arrayOfNulls<Advert?>(size)
    }

    /**
     * Only a value of exactly 1 means free, so 0, 2 or any other code reads as false.
     */
    val isFree: Boolean
        get() = (free == 1)

    /**
     * As with isFree, only exactly 1 counts as moderated.
     */
    val isModerated: Boolean
        get() = (moderated == 1)

    /** The advert's text, which the advert form shows as its title. */
    val title: String?
        get() = text

    /** currentUserLikes under the name the advert list reads and sets. */
    var isCurrentUserLikes: Boolean
        @JvmName("isCurrentUserLikesValue") get() = currentUserLikes
        /**
         * Without this JvmName the setter would compile to setCurrentUserLikes, the same JVM
         * signature as the currentUserLikes setter, and the class would not compile.
         */
        @JvmName("isCurrentUserLikesUpdate") set(value) { currentUserLikes = value }

    // Falls back to the second filter mode when no mode has this status id
    val status: FilterMode
        get() = FilterMode.values().firstOrNull {
            // The match is on the enum's declaration position: statusId 0 gives the first
            // FilterMode. Reordering the FilterMode entries changes which mode each status id maps
            // to.
            it.ordinal == statusId
        } ?: FilterMode.values()[1]


    /**
     * Looks for the option whose id equals typeId, so the default -1 or an unknown code gives
     * SEARCH_MODEL.
     */
    val type: AdvertOption
        get() = AdvertOption.values().firstOrNull { it.id == typeId }
            ?: AdvertOption.SEARCH_MODEL

    /**
     * 0 says the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The write order here is the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(userId)
        out.writeInt(typeId)
        out.writeInt(statusId)
        out.writeInt(eventId)
        out.writeInt(priority)
        out.writeString(text)
        out.writeString(date)
        out.writeInt(free)
        out.writeString(createdAt)
        out.writeString(updatedAt)
        out.writeString(deletedAt)
        out.writeInt(likesCount)
        // Writing 0 for null and 1 before the size lets the reader tell a null list from an empty
        // one.
        if (skills == null) out.writeInt(0) else {
            skills!!.apply {
                out.writeInt(1)
                out.writeInt(size)
                forEach {
                    out.writeSerializable(it)
                }
            }
        }
        if (images == null) out.writeInt(0) else {
            images!!.apply {
                out.writeInt(1)
                out.writeInt(size)
                forEach {
                    out.writeSerializable(it)
                }
            }
        }
        // Stored as 1 or 0 because the reader treats any non-zero Int as true.
        out.writeInt(if (currentUserLikes) 1 else 0)
        // writeSerializable accepts null, and the reader casts to a nullable type, so a null user
        // or salon comes back as null.
        out.writeSerializable(user)
        out.writeSerializable(salon)
        out.writeInt(moderated)
    }

    /**
     * Compares every constructor field. skills and images use List equality, so element order
     * matters, and the result depends on how Skill and PortfolioImage define equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Advert) return false

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (typeId != other.typeId) return false
        if (statusId != other.statusId) return false
        if (eventId != other.eventId) return false
        if (priority != other.priority) return false
        if (text != other.text) return false
        if (date != other.date) return false
        if (free != other.free) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (deletedAt != other.deletedAt) return false
        if (likesCount != other.likesCount) return false
        if (skills != other.skills) return false
        if (images != other.images) return false
        if (currentUserLikes != other.currentUserLikes) return false
        if (user != other.user) return false
        if (salon != other.salon) return false
        if (moderated != other.moderated) return false

        return true
    }

    /**
     * Folds in the same fields as equals with multiplier 31, and nulls add 0. For example, id 1
     * then userId 2 gives 31*1+2 = 33 before typeId is mixed in. Int overflow wraps around.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userId
        result = 31 * result + typeId
        result = 31 * result + statusId
        result = 31 * result + eventId
        result = 31 * result + priority
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + free
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        result = 31 * result + likesCount
        result = 31 * result + (skills?.hashCode() ?: 0)
        result = 31 * result + (images?.hashCode() ?: 0)
        result = 31 * result + (if (currentUserLikes) 1 else 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (salon?.hashCode() ?: 0)
        result = 31 * result + moderated
        return result
    }

    override fun toString(): String {
        return "Advert(id=$id, userId=$userId, typeId=$typeId, statusId=$statusId, eventId=" +
                "$eventId, priority=$priority, text=$text, date=$date, free=$free, createdAt=" +
                "$createdAt, updatedAt=$updatedAt, deletedAt=$deletedAt, likesCount=$likesCount" +
                ", skills=$skills, images=$images, currentUserLikes=$currentUserLikes, user=$user" +
                ", salon=$salon, moderated=$moderated)"
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Advert> = AdvertCreator
    }

    /** A hidden (deactivated) advert has status 2. */
    val isHidden: Boolean get() = statusId == 2
}
