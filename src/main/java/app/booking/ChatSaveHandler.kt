/*
 * Stores a response's id, rating and text as a FeedbackShort under its event id, then returns the
 * response unchanged for the next stream step.
 */
package app.booking

import feedback.FeedbackResponse
import feedback.FeedbackShort

internal class ChatSaveHandler(private val useCase: ChatSettingsUseCase) : (FeedbackResponse) -> FeedbackResponse {
    override fun invoke(response: FeedbackResponse): FeedbackResponse {
        useCase.settingsRepository.setChatMuted(response.eventId, FeedbackShort(response.id, response.rating, response.feedback), response.isMasterSend)
        return response
    }
}
