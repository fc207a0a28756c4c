package app.booking

import app.repository.AuthRepository
import app.repository.UserRepositoryImpl
import app.repository.SalonRepositoryImpl
import javax.inject.Inject

/**
 * Use case holding the user and salon repositories for profile loading.
 */
@Suppress("MemberVisibilityCanBePrivate")
internal class ProfileLoader
/**
 * authRepository goes only to the base class; userRepository is public so ProfileUpdateLambda can
 * reach it.
 */
@Inject
constructor(
        authRepository: AuthRepository,
        val userRepository: UserRepositoryImpl,
        val salonRepository: SalonRepositoryImpl
) : AuthenticatedUseCase(authRepository)
