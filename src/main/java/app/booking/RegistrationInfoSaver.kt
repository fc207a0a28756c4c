package app.booking

import app.domain.master.Master
import app.domain.salon.SalonDetails

/** Stores the loaded account on the device. */
internal class RegistrationInfoSaver(private val session: UserSession) : (Pair<Master, SalonDetails?>) -> Unit {
    override fun invoke(info: Pair<Master, SalonDetails?>) = session.userRepository.saveAccount(info.first)
}
