/*
 * Ignores the salon info it receives and returns linkMedia's result for the stored master id and
 * working time.
 */
package app.booking

import app.domain.salon.SalonInfo
import app.model.WorkingTime

class ResultMapper(
    private val owner: MasterScheduleUseCase,
    private val masterId: Int,
    private val workingTime: WorkingTime
) : (SalonInfo) -> Any? {
    override fun invoke(salonInfo: SalonInfo): Any? {
        return owner.workingTimeRepository.linkMedia(masterId, workingTime)
    }
}
