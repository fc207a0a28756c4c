/*
 * Turns a registration state into a Single. LOGIN, COMPLETE, TUTORIAL and NOT_AUTHORIZED are
 * emitted as they are. Any other state loads registration info for the stored user id, maps it,
 * saves the mapped value and derives a new state from it. If that chain fails, the incoming state
 * is emitted instead.
 */
package app.booking

import app.result.RegisterState
import io.reactivex.Single

internal class ChatTypeHandler(private val interactor: UserSession) : (RegisterState) -> Single<*> {
    override fun invoke(state: RegisterState): Single<*> {
        val session = interactor
        return if (state != RegisterState.LOGIN && state != RegisterState.COMPLETE && state != RegisterState.TUTORIAL && state != RegisterState.NOT_AUTHORIZED) {
            // Read when invoke is called, not when the Single is subscribed.
            val userId = session.authStorage.getUserId()
            val registrationInfo = session.registrationRepository.getRegistrationInfo(userId)
            val infoMapper = RegistrationInfoMapper(session)
            val mapped = registrationInfo.map { infoMapper(it) }
            val infoSaver = RegistrationInfoSaver(session)
            val saved = mapped.doOnSuccess { infoSaver(it) }
            val stateMapper = RegisterStateMapper(session)
            saved.map { stateMapper(it) }
                .onErrorReturn { state }
        } else {
            Single.fromCallable { state }
        }
    }
}
