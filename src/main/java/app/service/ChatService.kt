/*
 * Declares chat calls: the two list reads and the two paged reads return Single, openChatRoom
 * returns Completable, and the three remaining calls return nothing for a caller to wait on.
 */
package app.service

import io.reactivex.Completable
import io.reactivex.Single
import feedback.Feedback
import feedback.FeedbackResponse
import feedback.FeedbackShort
import feedback.FeedbackV2

/** Implemented by app.repository.CommentRepository. */
interface ChatService {
    fun listChatRooms(ad: Int): Single<List<FeedbackV2>>
    /**
     * Unlike getChatHistory, this read takes a count besides the page.
     */
    fun getChatMessage(userId: Int, count: Int, page: Int, comment: String): Single<FeedbackResponse>
    fun listChatMembers(ad: Int): Single<List<Feedback>>
    fun openChatRoom(context: Int, dirty: Int): Completable
    fun setChatMuted(userId: Int, advert: FeedbackShort?, saved: Boolean)
    fun sendChatMessage(userId: Int, advert: Int, prefix: String?)
    fun getChatHistory(context: Int, dirty: Int, comment: String): Single<FeedbackResponse>
    fun closeChatRoom(advertId: Int)
}
