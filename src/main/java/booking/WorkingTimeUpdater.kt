/*
 * As an Rx Action, patches the cached schedule of the current master: the first masterSchedules
 * entry whose userId equals masterId. With isAdd, its enabled dates become what filterSelectedDays
 * returns; otherwise that result plus the updated working time's enabled dates, with null treated
 * as empty. If no entry matches, nothing is stored.
 */
package booking

import app.model.TemporaryWorkingTime as MasterWorkingTimeInfo
import app.model.TimeSlot as WorkingTimePeriod
import io.reactivex.functions.Action

class WorkingTimeUpdater(val presenter: SchedulePresenter<*>, val isAdd: Boolean, val updatedWorkingTime: MasterWorkingTimeInfo) : Action {
    override fun run() {
        val masterSchedule: MasterWorkingTimeInfo? = presenter.masterSchedules?.stream()?.filter { masterWorkingTimeInfo -> masterWorkingTimeInfo.userId == presenter.masterId }?.findFirst()?.orElse(null)
        if (isAdd) {
            masterSchedule?.enabledDates = presenter.filterSelectedDays(masterSchedule)
        } else {
            val existingDates: MutableList<WorkingTimePeriod> = ArrayList(presenter.filterSelectedDays(masterSchedule))
            existingDates.addAll(updatedWorkingTime.enabledDates ?: ArrayList())
            masterSchedule?.enabledDates = existingDates
        }
    }
}
