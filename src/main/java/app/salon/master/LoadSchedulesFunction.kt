/*
 * Sends an employee's attached sub-skills to the salon repository on the io scheduler and re-emits
 * the same employee with skillsCount set to the size of the returned list. Categories with id -100
 * are excluded here and handled by SaveSchedulesFunction.
 */
package app.salon.master

import io.reactivex.Single
import app.domain.salon.SalonEmployee
import io.reactivex.schedulers.Schedulers

class LoadSchedulesFunction(val presenter: MasterPresenter<MasterView>) : (SalonEmployee) -> Single<SalonEmployee> {
    override fun invoke(p1: SalonEmployee): Single<SalonEmployee> {
        val employee = p1 as SalonEmployee
        val request = presenter.repository.salonRepository.addEmployeeSkills(
            presenter.salonId,
            employee.id,
            presenter.masters.filter { it.attached && it.id != -100 }.flatMap { category ->
                category.subSkills?.filter { it.isAttached }.orEmpty()
            }
        ).subscribeOn(Schedulers.io())
        return request.map { schedules: List<*> ->
            employee.apply {
                skillsCount = schedules.size
            }
        }
    }
}
