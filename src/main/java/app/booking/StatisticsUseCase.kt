package app.booking

import app.prefs.LoginPrefs
import app.repository.ApiDelegate
import app.repository.AuthRepository
import javax.inject.Inject

/**
 * Authenticated use case holding the statistics repository and login preferences.
 */
class StatisticsUseCase @Inject constructor(authRepository: AuthRepository, val statisticsRepository: ApiDelegate, val userPrefsManager: LoginPrefs): AuthenticatedUseCase(authRepository)
