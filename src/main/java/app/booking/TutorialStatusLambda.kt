package app.booking

import app.result.RegisterState
import java.io.Serializable

/**
 * Ignores its argument and returns the start state resolved by [UserSession.identifyUser].
 */
internal class TutorialStatusLambda(
    private val session: UserSession
) : Function1<Serializable, RegisterState> {
    override fun invoke(it: Serializable): RegisterState {
        // The incoming value is never read; every call resolves the state afresh.
        return session.identifyUser()
    }
}
