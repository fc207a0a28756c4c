package profile

import app.booking.UserSession
import java.io.Serializable
import java.util.concurrent.Callable

/**
 * Same index-dispatch scheme as BackgroundQueryTask: kind picks the branch and target must have the
 * type that branch casts to. Kind 5 (the start) reads the stored session's access token, empty when
 * nobody is logged in; the start maps it to the register state.
 */
internal class ProfileCallable(
    private val kind: Int,
    private val target: Any
) : Callable<Serializable> {
    override fun call(): Serializable {
        when (kind) {
            else -> return (target as UserSession).authRepository.getToken() ?: ""
        }
    }
}
