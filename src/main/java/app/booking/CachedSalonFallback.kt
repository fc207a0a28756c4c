package app.booking

import app.domain.master.Master
import app.domain.salon.SalonDetails
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * The user paired with the salon kept on the device: as the load of a user who is no salon
 * admin (kind 0, an empty salon when none is kept, as the registration state reads a salon), and
 * in place of a failed salon request (kind 1, where a missing stored salon passes the request's
 * error on).
 */
class CachedSalonFallback(val kind: Int, private val user: Master, private val controller: SalonViewModel) :
    Callable<Pair<Master?, SalonDetails?>>, Function<Throwable, Pair<Master?, SalonDetails>> {

    private fun storedSalon(): SalonDetails? =
        user.salonId?.takeIf { it != -1 }?.let { controller.eventsRepository.getMediaFlags(it, false).value }

    override fun call(): Pair<Master?, SalonDetails?> = Pair(user, storedSalon() ?: SalonDetails())

    override fun apply(error: Throwable): Pair<Master?, SalonDetails> = Pair(user, storedSalon() ?: throw error)
}
