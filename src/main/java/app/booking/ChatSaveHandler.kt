package app.booking

import feedback.FeedbackResponse

/**
 * Saves the feedback's id, comment and rating, then returns the response unchanged.
 */
internal class ChatSaveHandler(private val useCase: ChatSettingsUseCase) : (FeedbackResponse) -> FeedbackResponse {
    override fun invoke(response: FeedbackResponse): FeedbackResponse {
        useCase.settingsRepository.saveFeedback(response.id, response.comment, response.rating)
        return response
    }
}
