/*
 * Declares Retrofit endpoints for feedback: a salon's feedback list is read as FeedbackV2, while
 * feedback on one event is created, updated and deleted under that event's path. Create and update
 * send a caller-built RequestBody and yield a FeedbackResponse, and delete completes with no
 * value.
 */
package app.api3

import feedback.FeedbackResponse
import feedback.FeedbackV2
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.DELETE
import io.reactivex.Completable
import io.reactivex.Single

interface FeedbackApi {

    @DELETE("api/v2/events/{event_id}/feedbacks/{feedback_id}")
    fun deleteEventFeedback(
        @Path("event_id") eventId: Int,
        @Path("feedback_id") feedbackId: Int,
    ): Completable

    @GET("api/v2/salons/{salon_id}/feedbacks")
    fun getSalonFeedbacks(
        @Path("salon_id") salonId: Int
    ): Single<List<FeedbackV2>>

    @POST("api/v2/events/{event_id}/feedbacks")
    fun createEventFeedback(
        @Path("event_id") eventId: Int,
        @Body body: RequestBody
    ): Single<FeedbackResponse>

    /**
     * Update is a PUT on the same events/{event_id}/feedbacks/{feedback_id} path that
     * deleteEventFeedback removes.
     */
    @PUT("api/v2/events/{event_id}/feedbacks/{feedback_id}")
    fun updateEventFeedback(
        @Path("event_id") eventId: Int,
        @Path("feedback_id") feedbackId: Int,
        @Body body: RequestBody
    ): Single<FeedbackResponse>

}
