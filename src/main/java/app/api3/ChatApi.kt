/*
 * Declares Retrofit endpoints for chats, mirrored for two owners: a salon addressed by salon_id
 * and a user addressed by user_id. Each owner has calls to fetch its chat, optionally narrowed by
 * companion, create a chat from a caller-built RequestBody, read one chat by id, page through its
 * chat list, and post a message that comes back as a ChatMessage. Every call returns an RxJava
 * Single, which fails on a network error or a non-2xx status.
 */
package app.api3

import app.chat2.Chat
import app.chat2.ChatMessage
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Single

interface ChatApi {

    @GET("api/v2/salons/{salon_id}/chat")
    fun getSalonChat(
        @Path("salon_id") salonId: Int,
        @Query("companion_id") companionId: Int?,
    ): Single<Chat>

    /**
     * Unlike getSalonChat, this can also narrow by salon_id; each query is omitted when its value
     * is null.
     */
    @GET("api/v2/users/{user_id}/chat")
    fun getUserChat(
        @Path("user_id") userId: Int,
        @Query("companion_id") companionId: Int?,
        @Query("salon_id") salonId: Int?,
    ): Single<Chat>

    @POST("api/v2/users/{user_id}/chats")
    fun createUserChat(
        @Path("user_id") userId: Int,
        @Body body: RequestBody
    ): Single<Chat>

    /**
     * last_date is passed through exactly as the caller formats it and is omitted when null, as in
     * getUserChatById.
     */
    @GET("api/v2/salons/{salon_id}/chats/{chat_id}")
    fun getSalonChatById(
        @Path("salon_id") salonId: Int,
        @Path("chat_id") chatId: Int,
        @Query("last_date") lastDate: String?,
    ): Single<Chat>

    /**
     * Every filter is nullable and dropped when null, so salonId 5 with all else null requests
     * api/v2/salons/5/chats with no query; adding offset=20 and limit=20 gives
     * ?offset=20&limit=20.
     */
    @GET("api/v2/salons/{salon_id}/chats")
    fun getSalonChats(
        @Path("salon_id") salonId: Int,
        @Query("last_date") lastDate: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("is_unread") isUnread: Int?
    ): Single<List<Chat>>

    @POST("api/v2/users/{user_id}/chats/{chat_id}/messages")
    fun sendUserChatMessage(
        @Path("user_id") userId: Int,
        @Path("chat_id") chatId: Int,
        @Body body: RequestBody
    ): Single<ChatMessage>

    @GET("api/v2/users/{user_id}/chats/{chat_id}")
    fun getUserChatById(
        @Path("user_id") userId: Int,
        @Path("chat_id") chatId: Int,
        @Query("last_date") lastDate: String?
    ): Single<Chat>

    @GET("api/v2/users/{user_id}/chats")
    fun getUserChats(
        @Path("user_id") userId: Int,
        @Query("last_date") lastDate: String?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("is_unread") isUnread: Int?,
    ): Single<List<Chat>>

    @POST("api/v2/salons/{salon_id}/chats/{chat_id}/messages")
    fun sendSalonChatMessage(
        @Path("salon_id") salonId: Int,
        @Path("chat_id") chatId: Int,
        @Body body: RequestBody
    ): Single<ChatMessage>

    @POST("api/v2/salons/{salon_id}/chats")
    fun createSalonChat(
        @Path("salon_id") salonId: Int,
        @Body body: RequestBody
    ): Single<Chat>
}
