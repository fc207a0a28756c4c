package app.api3

import app.chat2.Chat
import app.chat2.ChatMessage
import `in`.b0_2
import tr.a_2
import tr.f_2
import tr.o_2
import tr.s_2
import tr.t_2

interface ChatApi {

    /**
     * companionId may be null. getUserChat below also accepts a nullable salonId.
     */
    @f_2("api/v2/salons/{salon_id}/chat")
    fun getSalonChat(
        @s_2("salon_id") salonId: Int,
        @t_2("companion_id") companionId: Int?,
    ): bl.k_2<Chat>

    @f_2("api/v2/users/{user_id}/chat")
    fun getUserChat(
        @s_2("user_id") userId: Int,
        @t_2("companion_id") companionId: Int?,
        @t_2("salon_id") salonId: Int?,
    ): bl.k_2<Chat>

    @o_2("api/v2/users/{user_id}/chats")
    fun createUserChat(
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Chat>

    /**
     * lastDate is a non-null String, so a value is always passed for the by-id chat lookups.
     */
    @f_2("api/v2/salons/{salon_id}/chats/{chat_id}")
    fun getSalonChatById(
        @s_2("salon_id") salonId: Int,
        @s_2("chat_id") chatId: Int,
        @t_2("last_date") lastDate: String,
    ): bl.k_2<Chat>

    /**
     * offset, limit and isUnread are nullable. lastDate, name and phone are non-null Strings and
     * are always supplied.
     */
    @f_2("api/v2/salons/{salon_id}/chats")
    fun getSalonChats(
        @s_2("salon_id") salonId: Int,
        @t_2("last_date") lastDate: String,
        @t_2("offset") offset: Int?,
        @t_2("limit") limit: Int?,
        @t_2("name") name: String,
        @t_2("phone") phone: String,
        @t_2("is_unread") isUnread: Int?
    ): bl.k_2<List<Chat>>

    /**
     * Sending a message returns the single ChatMessage, not the whole Chat.
     */
    @o_2("api/v2/users/{user_id}/chats/{chat_id}/messages")
    fun sendUserChatMessage(
        @s_2("user_id") userId: Int,
        @s_2("chat_id") chatId: Int,
        @a_2 body: b0_2
    ): bl.k_2<ChatMessage>

    @f_2("api/v2/users/{user_id}/chats/{chat_id}")
    fun getUserChatById(
        @s_2("user_id") userId: Int,
        @s_2("chat_id") chatId: Int,
        @t_2("last_date") lastDate: String
    ): bl.k_2<Chat>

    @f_2("api/v2/users/{user_id}/chats")
    fun getUserChats(
        @s_2("user_id") userId: Int,
        @t_2("last_date") lastDate: String,
        @t_2("offset") offset: Int?,
        @t_2("limit") limit: Int?,
        @t_2("name") name: String,
        @t_2("phone") phone: String,
        @t_2("is_unread") isUnread: Int?,
    ): bl.k_2<List<Chat>>

    @o_2("api/v2/salons/{salon_id}/chats/{chat_id}/messages")
    fun sendSalonChatMessage(
        @s_2("salon_id") salonId: Int,
        @s_2("chat_id") chatId: Int,
        @a_2 body: b0_2
    ): bl.k_2<ChatMessage>

    @o_2("api/v2/salons/{salon_id}/chats")
    fun createSalonChat(
        @s_2("salon_id") salonId: Int,
        @a_2 body: b0_2
    ): bl.k_2<Chat>
}
