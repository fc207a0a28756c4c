/*
 * Saves a fetched metro list together with the sync time, then hands back the next Single so the
 * chain can continue. The list arrives typed as categories but is stored as metro lines.
 */
package app.booking

import app.booking.ui.DateTimeUtils
import app.domain.location.MetroLine
import app.skills.model.SkillCategory
import java.time.LocalDateTime
import io.reactivex.Single

class MetroListHandler2(
    val viewModel: SalonViewModel,
    val time: LocalDateTime,
    next: Single<List<SkillCategory>>
): Function1 <List<SkillCategory>, Single<List<SkillCategory>>> {
    val next: Single<List<SkillCategory>> = next

    override fun invoke(metro: List<SkillCategory>): Single<List<SkillCategory>> {
        viewModel.settingsPrefsManager.setSyncMetroDate(DateTimeUtils.formatServerDateTime(time))
        viewModel.masterRepository.saveNotes(metro as List<MetroLine>)
        return next
    }
}
