package app.salon.master

import app.domain.salon.SalonEmployee
import io.reactivex.schedulers.Schedulers

class LoadSchedulesFunction(val presenter: MasterPresenter<MasterView>) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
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
                // skillsCount is replaced by the number of items returned.
                skillsCount = schedules.size
            }
        }
    }
}
