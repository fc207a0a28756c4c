package app.booking

import app.repository.AuthRepository
import app.repository.CommentRepository
import javax.inject.Inject

/**
 * Authenticated use case exposing its comment repository to ChatSaveHandler.
 */
class ChatSettingsUseCase @Inject constructor(authRepository: AuthRepository, val settingsRepository: CommentRepository): AuthenticatedUseCase(authRepository)
