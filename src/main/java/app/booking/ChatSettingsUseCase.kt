package app.booking

import app.repository.AuthRepository
import app.repository.CommentRepository
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import feedback.Feedback
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Authenticated use case exposing its comment repository to ChatSaveHandler.
 */
class ChatSettingsUseCase @Inject constructor(authRepository: AuthRepository, val settingsRepository: CommentRepository): AuthenticatedUseCase(authRepository) {

    /** The feedbacks left on an account (the legacy endpoint serves any account by its id). */
    fun getFeedbacks(id: Int, role: AccountRole): Single<List<Feedback>> = settingsRepository.listChatMembers(id)

    /** Removes a feedback from its event (the reviews list's delete). */
    fun submitFeedback(feedback: Feedback): Completable = settingsRepository.openChatRoom(feedback.eventId, feedback.id)
}
