package app.booking

/**
 * Base for use cases, holding the authRepository that subclasses such as PaymentUseCase pass up.
 */
open class AuthenticatedUseCase(val authRepository: UserService)
