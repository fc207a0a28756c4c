package app.booking

import app.domain.master.Master
import app.domain.salon.SalonDetails
import app.booking.ui.BookingHelpers
import app.result.RegisterState

/** Pairs the loaded account with its salon kept on the device (none when it has no salon). */
internal class RegistrationInfoMapper(private val session: UserSession) : (Master) -> Pair<Master, SalonDetails?> {
    override fun invoke(account: Master): Pair<Master, SalonDetails?> =
        Pair(account, session.salonRepository.getMediaFlags(account.salonId ?: -1, true).value)
}

/** The registration step of a loaded account and its salon (the state reload of [ChatTypeHandler]). */
internal operator fun RegisterStateMapper.invoke(session: UserSession): (Pair<Master, SalonDetails?>) -> RegisterState =
    { BookingHelpers.registrationStep(it.first, it.second) }
