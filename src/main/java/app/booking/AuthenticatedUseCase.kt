/*
 * Base class giving subclasses the user service as authRepository.
 */
package app.booking

import app.service.UserService

open class AuthenticatedUseCase(val authRepository: UserService)
