/*
 * Converts a loaded week into seven items ordered Monday to Sunday by passing each day's slot list
 * to the presenter's buildModel.
 */
package app.workingtime

import app.model.WorkingTime
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import java.util.LinkedList
import ui.model.WorkingTimeItem

class WeekModelMapper(private val presenter: WorkingTimePresenter2<out WorkingTimeView>) :
  (WorkingTime) -> MutableList<WorkingTimeItem> {

  /**
   * The result depends on presenter state at call time: a day with no slots gets 09:00–21:00 and
   * is selected only when overnight is set.
   */
  override fun invoke(w: WorkingTime): MutableList<WorkingTimeItem> {
    val list = LinkedList<WorkingTimeItem>()
    list.add(presenter.buildModel(DayOfWeek.MONDAY, w.hoursMon))
    list.add(presenter.buildModel(DayOfWeek.TUESDAY, w.hoursTue))
    list.add(presenter.buildModel(DayOfWeek.WEDNESDAY, w.hoursWed))
    list.add(presenter.buildModel(DayOfWeek.THURSDAY, w.hoursThu))
    list.add(presenter.buildModel(DayOfWeek.FRIDAY, w.hoursFri))
    list.add(presenter.buildModel(DayOfWeek.SATURDAY, w.hoursSat))
    list.add(presenter.buildModel(DayOfWeek.SUNDAY, w.hoursSun))
    return list
  }
}
