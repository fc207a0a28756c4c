/*
 * Holds one chat message as read from JSON and moves it through an Android Parcel, as Chat does
 * for its message list. The creator reads values in exactly the order writeToParcel writes them.
 * markAsRead is the only mutation; it sets the read flag, which equals and hashCode include.
 */
package app.chat2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChatMessage(

    @SerializedName("id")
    val messageId: Int,

    @SerializedName("chat_id")
    val chatId: Int?,

    @SerializedName("sender_id")
    val senderId: Int,

    @SerializedName("text")
    val text: String,

    @SerializedName("image_data")
    val imageData: String?,

    @SerializedName("created_at")
    val createdAt: String?,

    @SerializedName("is_read")
    var isRead: Int,

    @SerializedName("type_id")
    val typeId: Int
)  : Parcelable {

    /**
     * Because isRead feeds equals and hashCode, marking a message that is stored as a hash key
     * changes its hash while it sits in the set or map.
     */
    fun markAsRead() { isRead = 1 }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(messageId)
        // chatId goes out as a 0/1 flag, followed by the value only when present. A null id takes
        // one int and a set id takes two.
        if (chatId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(chatId)
        }
        parcel.writeInt(senderId)
        parcel.writeString(text)
        parcel.writeString(imageData)
        parcel.writeString(createdAt)
        parcel.writeInt(isRead)
        parcel.writeInt(typeId)
    }

    override fun describeContents(): Int { return 0 }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChatMessage> = ChatMessageCreator()
    }

    class ChatMessageCreator : Parcelable.Creator<ChatMessage> {

        override fun createFromParcel(parcel: Parcel): ChatMessage {

            val id = parcel.readInt()

            val chatId: Int? = if (parcel.readInt() == 0) null
                                else parcel.readInt()

            val senderId = parcel.readInt()

            // text is non-null in the constructor, so writeString always stored a string here, and
            // the non-null assertion holds for parcels written by writeToParcel.
            val text = parcel.readString()!!

            val imageData = parcel.readString()

            val createdAt = parcel.readString()

            val read = parcel.readInt()

            val typeId = parcel.readInt()

            return ChatMessage(id, chatId, senderId, text, imageData, createdAt, read, typeId)

        }

        override fun newArray(size: Int): Array<ChatMessage?> { return arrayOfNulls(size) }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatMessage) return false
        if (messageId != other.messageId) return false
        if (chatId != other.chatId) return false
        if (senderId != other.senderId) return false
        if (text != other.text) return false
        if (imageData != other.imageData) return false
        if (createdAt != other.createdAt) return false
        if (isRead != other.isRead) return false
        if (typeId != other.typeId) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier fold over all eight properties, matching the fields compared in
        // equals. Null strings and a null chatId contribute 0.
        var result = messageId.hashCode()
        result = 31 * result + (chatId?.hashCode() ?: 0)
        result = 31 * result + senderId
        result = 31 * result + text.hashCode()
        result = 31 * result + (imageData?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + isRead
        result = 31 * result + typeId
        return result
    }

    override fun toString(): String {
        return "ChatMessage(id=$messageId, chatId=$chatId, senderId=$senderId, text=$text, image=$imageData, date=$createdAt, read=$isRead, typeId=$typeId)"
    }

}
