/*
 * Takes the loaded masters and keeps a mutable copy of them, plus their ids, on the presenter. It
 * then returns the salon's working time, fetched on the io scheduler; WorkingTime is the input
 * type SalonDetailFunction takes.
 */
package booking

import app.model.WorkingTime
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ui.model.SelectableOption

class SalonFetchFunction(val presenter: SchedulePresenter<*>) : (List<SelectableOption>) -> Single<WorkingTime> {
    override fun invoke(selectableOptions: List<SelectableOption>): Single<WorkingTime> {
        val arrayList: ArrayList<SelectableOption> = ArrayList(selectableOptions)
        presenter.masters = arrayList
        presenter.masterIds = selectableOptions.map { it.id }
        return presenter.repository.workingTimeRepository.listMediaByUser(presenter.salonId).subscribeOn(Schedulers.io())
    }
}
