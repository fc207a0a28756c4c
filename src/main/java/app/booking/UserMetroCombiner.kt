/*
 * Three-argument combiner that ignores its first list and saves the metro lines. It then records
 * the given time, formatted as a server date-time, as the metro sync date. Finally it returns the
 * registration step computed from the master and salon in the pair.
 */
package app.booking

import app.booking.ui.BookingHelpers
import app.booking.ui.DateTimeUtils
import app.domain.location.MetroLine
import app.domain.master.Master
import app.domain.salon.SalonDetails
import java.time.LocalDateTime

class UserMetroCombiner(
    private val owner: SkillsController,
    private val time: LocalDateTime
) : (List<*>, Pair<*, *>, List<*>) -> Any {
    @Throws(Exception::class)
    override fun invoke(ignored: List<*>, userInfo: Pair<*, *>, metro: List<*>): Any {
        owner.masterRepository.saveNotes(metro as List<MetroLine>)
        val formatted: String = DateTimeUtils.formatServerDateTime(time)
        owner.settingsPrefsManager.setSyncMetroDate(formatted)
        // userInfo must hold a Master first and SalonDetails second, or the casts throw.
        val master = userInfo.first as Master
        return BookingHelpers.registrationStep(master, userInfo.second as SalonDetails)
    }
}
