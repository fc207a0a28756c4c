/*
 * Implements ChatService by forwarding each call to one of two injected collaborators. The
 * feedback endpoints of the "authorized" ApiServices return a Single or Completable, which is
 * handed back as is. AdvertRepository methods are called directly and return nothing. The class
 * keeps no state of its own, so its calls need no order. Member lists come from feedbackLegacy(),
 * while every other network call uses feedback().
 */
package app.repository

import app.advert.data.AdvertRepository
import app.api.ApiServices
import app.api.RequestBodies.Companion.createFeedbackRequest
import app.service.ChatService
import feedback.Feedback
import feedback.FeedbackResponse
import feedback.FeedbackShort
import feedback.FeedbackV2
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Feedback data access repository
 */
class CommentRepository @Inject
constructor(@param:Named("authorized") private val networkUtils: ApiServices, private val dbManager: AdvertRepository) : ChatService {

    override fun listChatRooms(ad: Int): Single<List<FeedbackV2>> {
        return networkUtils.feedback().getSalonFeedbacks(ad)
    }

    // createFeedbackRequest packs the page and comment into one request body, while userId and
    // count go to updateEventFeedback as separate arguments.
    override fun getChatMessage(userId: Int, count: Int, page: Int, comment: String): Single<FeedbackResponse> {
        return networkUtils.feedback()
            .updateEventFeedback(userId, count, createFeedbackRequest(page, comment))
    }

    override fun listChatMembers(ad: Int): Single<List<Feedback>> {
        return networkUtils.feedbackLegacy().getFeedback(ad)
    }

    override fun openChatRoom(context: Int, dirty: Int): Completable {
        return networkUtils.feedback().deleteEventFeedback(context, dirty)
    }

    override fun setChatMuted(userId: Int, advert: FeedbackShort?, saved: Boolean) {
        dbManager.applySearch(userId, advert, saved)
    }

    override fun sendChatMessage(userId: Int, advert: Int, prefix: String?) {
        dbManager.updateTitle(userId, advert, prefix)
    }

    override fun getChatHistory(context: Int, dirty: Int, comment: String): Single<FeedbackResponse> {
        return networkUtils.feedback()
            .createEventFeedback(context, createFeedbackRequest(dirty, comment))
    }

    override fun closeChatRoom(advertId: Int) {
        dbManager.markSynced(advertId)
    }

}
