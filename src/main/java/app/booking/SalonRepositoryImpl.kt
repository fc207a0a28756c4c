package app.booking

import app.repository.AuthRepository
import app.repository.UserRepositoryImpl
import app.service.AccountService
import app.service.MediaService
import javax.inject.Inject

class SalonRepositoryImpl @Inject constructor(
    authRepository: AuthRepository,
    userRepository: UserRepositoryImpl,
    salonRepository: app.repository.SalonRepositoryImpl
) : AuthenticatedUseCase(authRepository) {

    /**
     * The injected repositories are exposed only through their service interfaces.
     */
    val accountService: AccountService = userRepository
    /** The account service under the name the user savers read it by. */
    val userRepository: AccountService get() = accountService
    val mediaService: MediaService = salonRepository

    /** The account service under the name the registration screen reads it by. */
    val userApi: AccountService get() = accountService

    /** The salon service under the name the registration screen reads it by. */
    val userRemote: MediaService get() = mediaService
}
