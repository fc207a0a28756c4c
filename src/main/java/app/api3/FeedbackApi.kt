package app.api3

import feedback.FeedbackResponse
import feedback.FeedbackV2
import `in`.b0_2
import tr.a_2
import tr.f_2
import tr.o_2
import tr.p_2
import tr.s_2
import tr.b_2

interface FeedbackApi {

    /**
     * Feedback is created, updated and deleted under its event, but listed per salon through
     * getSalonFeedbacks.
     */
    @b_2("api/v2/events/{event_id}/feedbacks/{feedback_id}")
    fun deleteEventFeedback(
        @s_2("event_id") eventId: Int,
        @s_2("feedback_id") feedbackId: Int,
    ): bl.a_2

    @f_2("api/v2/salons/{salon_id}/feedbacks")
    fun getSalonFeedbacks(
        @s_2("salon_id") salonId: Int
    ): bl.k_2<List<FeedbackV2>>

    @o_2("api/v2/events/{event_id}/feedbacks")
    fun createEventFeedback(
        @s_2("event_id") eventId: Int,
        @a_2 body: b0_2
    ): bl.k_2<FeedbackResponse>

    /**
     * Both the event id and the feedback id are needed, and the update returns the same
     * FeedbackResponse as create.
     */
    @p_2("api/v2/events/{event_id}/feedbacks/{feedback_id}")
    fun updateEventFeedback(
        @s_2("event_id") eventId: Int,
        @s_2("feedback_id") feedbackId: Int,
        @a_2 body: b0_2
    ): bl.k_2<FeedbackResponse>

}
