/*
 * Carries one chat with its companion, optional last message and optional message list, and
 * flattens it into an Android Parcel and back. writeToParcel and ChatCreator.createFromParcel must
 * stay in step. Every value is written and read in the same order, and each nullable part is
 * preceded by a 0/1 presence flag.
 */
package app.chat2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Chat(

    @SerializedName("id")
    val id: Int,

    @SerializedName("companion")
    val companion: ChatCompanion,

    @SerializedName("last_message")
    val lastMessage: ChatMessage?,

    @SerializedName("messages")
    val messages: ArrayList<ChatMessage>?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeSerializable(companion)
        if (lastMessage == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            lastMessage.writeToParcel(parcel, flags)
        }
        // An empty list writes 1, then size 0, and comes back as an empty list rather than null. A
        // list of two messages writes 1, then 2, then two message records.
        if (messages == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(messages.size)
            messages.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Chat> = ChatCreator()

    }

    class ChatCreator : Parcelable.Creator<Chat> {

        override fun createFromParcel(parcel: Parcel): Chat {

            val id = parcel.readInt()

            val companion = parcel.readSerializable() as ChatCompanion

            val lastMessage: ChatMessage? = if (parcel.readInt() == 0) null
            else ChatMessage.CREATOR.createFromParcel(parcel)

            val i = parcel.readInt()

            val messages: ArrayList<ChatMessage>? = if (i == 0) null else {

                val size = parcel.readInt()

                val list = ArrayList<ChatMessage>(size)

                for (j in 0 until size) { list.add(ChatMessage.CREATOR.createFromParcel(parcel)) }

                list

            }

            return Chat(id, companion, lastMessage, messages)

        }

        override fun newArray(size: Int): Array<Chat?> { return arrayOfNulls(size) }

    }

}
