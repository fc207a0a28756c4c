package app.booking

import app.booking.ui.DateTimeUtils
import app.skills.model.SkillCategory
import java.time.LocalDateTime

class MetroListHandler2(
    val viewModel: SalonViewModel,
    val time: LocalDateTime,
    next: ml.h_2<List<SkillCategory>>
): Function1 <List<SkillCategory>, bl.k_2<List<SkillCategory>>> {
    val next: bl.k_2<List<SkillCategory>> = next

    /**
     * The sync date is stored before the metro list is saved, so a failing save leaves the date
     * already updated.
     */
    override fun invoke(metro: List<SkillCategory>): bl.k_2<List<SkillCategory>> {
        viewModel.settingsPrefs.setSyncMetroDate(DateTimeUtils.formatServerDateTime(time))
        viewModel.masterRepository.saveMetro(metro)
        // Returns the stream given at construction, whatever the input list.
        return next
    }
}
