/*
 * Stores a feedback response's id, rating and text, plus whether the master sent it, against its
 * event via the settings repository, then returns the response unchanged.
 */
package app.booking

import feedback.FeedbackResponse
import feedback.FeedbackShort

class FeedbackSaveMapper(val useCase: ChatSettingsUseCase) : (FeedbackResponse) -> FeedbackResponse {
    override fun invoke(response: FeedbackResponse): FeedbackResponse {
        val repo = useCase.settingsRepository
        val eventId = response.eventId
        val responseId = response.id
        val rating = response.rating
        val feedbackText = FeedbackShort(responseId, rating, response.feedback)
        repo.setChatMuted(eventId, feedbackText, response.isMasterSend)
        return response
    }

}
