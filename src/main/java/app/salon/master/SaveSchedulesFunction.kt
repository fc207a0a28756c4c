/*
 * Saves the attached sub-skills of attached categories with id -100 and adds the number saved to
 * the employee's skillsCount. When there are none it makes no repository call and emits an empty
 * list, so the chain still continues with the employee.
 */
package app.salon.master

import app.domain.salon.SalonEmployee
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SaveSchedulesFunction(val presenter: MasterPresenter<MasterView>) : (SalonEmployee) -> Single<SalonEmployee> {
    override fun invoke(p1: SalonEmployee): Single<SalonEmployee> {
        val employee = p1 as SalonEmployee
        val schedules = presenter.masters.filter { it.attached && it.id == -100 }.flatMap { category ->
            category.subSkills?.filter { it.isAttached }.orEmpty()
        }
        val request = if (schedules.isNotEmpty()) {
            presenter.repository.salonRepository.addMasterAddedSkills(
                presenter.salonId,
                employee.id,
                schedules
            ).subscribeOn(Schedulers.io())
        } else {
            // With nothing to save, the count below adds zero.
            Single.just(emptyList<Any>())
        }
        return request.map { added: List<*> ->
            employee.apply {
                // A null skillsCount stays null rather than being set; otherwise 3 existing plus 2
                // added gives 5.
                this.skillsCount = skillsCount?.let { added.size + it }
            }
        }
    }
}
