/*
 * Drives a weekly hours editor for a user or a salon. loadWorkingTimes fetches the slot interval
 * and then the week, and the mappers turn each day's slots into one item with work and break
 * times, kept in workingTimeModels. Picker callbacks edit those items in place; clearState turns
 * them back into slots with buildSchedule and sends them. Type and overnight are read when the
 * later calls run, so set them first.
 */
package app.workingtime

import app.base.BasePresenter2
import app.booking.MasterScheduleUseCase
import app.booking.ui.DateTimeUtils
import app.model.TimeSlot
import app.model.WorkingTime
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.search2.ResultKind
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.time.LocalTime
import javax.inject.Inject
import observer.ViewObserver
import ui.model.WorkingTimeItem

class WorkingTimePresenter2<T : WorkingTimeView> @Inject constructor(
  val repositories: MasterScheduleUseCase,
  val resManager: ResourceProvider,
  val userPrefsManager: LoginPrefs,
) : BasePresenter2<T>(null, resManager), WorkingTimePresenter<T> {

  /**
   * Bounds of the work-hours picker, 05:00 to midnight; also the break picker's bounds when a day
   * has no work times.
   */
  val defaultStartDate = LocalTime.of(5, 0)

  val defaultEndDate = LocalTime.of(0, 0)

  val fallbackStartTime = LocalTime.of(9, 0)

  val fallbackEndTime = LocalTime.of(21, 0)

  /**
   * -1 means no provider; setServiceProviderId replaces it with a logged-in id.
   */
  var selectedId = -1

  /**
   * Null takes the user branches of loading and saving, like USER.
   */
  var type: ResultKind? = ResultKind.USER
  /**
   * Set by IntervalsObserver; pickers edit these items in place, and getDayIntervals reads them
   * back.
   */
  var workingTimeModels: List<WorkingTimeItem> = emptyList()
  var overnight = false

  /**
   * Overwritten by the loaders with the fetched value and by selectItem.
   */
  var intervalMinutes = WorkTimeInterval.MEDIUM_30.minutes

  /**
   * The enum order defines the indexes used by showIntervals and selectItem.
   */
  val intervals by lazy { WorkTimeInterval.values().toList() }

  /**
   * Sends buildSchedule's slots with intervalMinutes, to updateSalonInfo for a salon and
   * updateWorkingTime otherwise, and closes the view only once the update completes.
   */
  override fun clearState() {
    setState(ViewState.DIALOG)
    val completable = when (type) {
      ResultKind.SALON -> repositories.updateSalonInfo(selectedId, intervalMinutes, buildSchedule())
      else -> repositories.updateWorkingTime(intervalMinutes, buildSchedule())
    }
    completable.observeOn(AndroidSchedulers.mainThread()).subscribe(object : ViewObserver(resManager, view) {
      override fun onComplete() {
        setState(ViewState.DIALOG)
        view?.close()
      }

      override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        setState(ViewState.DIALOG)
      }
    })
  }

  /**
   * Null counts as false; this affects only items built later by buildModel.
   */
  override fun setRegisterFlow(overnight: Boolean?) {
    this.overnight = overnight ?: false
  }

  /**
   * Splits a selected day's work span around its break. For example, work 09:00–21:00 with a
   * 13:00–14:00 break gives 09:00–13:00 and 14:00–21:00. An unselected, missing or unbounded day
   * gives an empty list.
   */
  fun getDayIntervals(day: DayOfWeek): List<TimeSlot> {
    val wtModel = workingTimeModels.find { it.dayOfWeek == day }
    if (wtModel != null && wtModel.selected) {
      var startWork = wtModel.startWorkTime
      var endWork = wtModel.endWorkTime
      var startBreak = wtModel.startBreakTime
      var endBreak = wtModel.endBreakTime
      val list: MutableList<TimeSlot> = arrayListOf()
      if (startWork != null && endWork != null) {
        // Any end in hour 0, such as 00:00, becomes 23:59 so it compares after the start.
        if (endWork.hour == 0) {
          endWork = endWork.withHour(23).withMinute(59) as LocalTime
        }
        if (startBreak != null && endBreak != null) {
          if (endBreak.hour == 0) {
            endBreak = endBreak.withHour(23).withMinute(59) as LocalTime
          }
          // A break starting at or after the work end falls outside the span, so the whole span is
          // kept.
          if (endWork <= startBreak) {
            list.add(TimeSlot(DateTimeUtils.formatTime(startWork), DateTimeUtils.formatTime(endWork)))
          } else {
            // Each side is added only if non-empty: a break starting at the work start drops the
            // first slot, and one ending at the work end drops the second.
            if (startBreak > startWork) {
              list.add(TimeSlot(DateTimeUtils.formatTime(startWork), DateTimeUtils.formatTime(startBreak)))
            }
            if (endBreak < endWork) {
              list.add(TimeSlot(DateTimeUtils.formatTime(endBreak), DateTimeUtils.formatTime(endWork)))
            }
          }
        } else {
          list.add(TimeSlot(DateTimeUtils.formatTime(startWork), DateTimeUtils.formatTime(endWork)))
        }
      }
      return list
    }
    return emptyList()
  }

  /**
   * Reverses getDayIntervals: the earliest slot gives the work span, and the last slot may widen
   * it. For example, 09:00–13:00 and 14:00–21:00 give work 09:00–21:00 with a 13:00–14:00 break.
   * Any slots in between are ignored.
   */
  fun buildModel(day: DayOfWeek, hours: List<TimeSlot>?): WorkingTimeItem {
    val model = WorkingTimeItem(day)
    if (!hours.isNullOrEmpty()) {
      val sortedHours = hours.sortedWith(TimeRangeComparator())
      val timeSlot = sortedHours.first()
      model.startWorkTime = DateTimeUtils.parseTime(timeSlot.startTime)
      model.endWorkTime = DateTimeUtils.parseTime(timeSlot.endTime)
      val lastTimeSlot = sortedHours.last()
      if (timeSlot != lastTimeSlot) {
        val startBreakTime = DateTimeUtils.parseTime(lastTimeSlot.startTime)
        val endBreakTime = DateTimeUtils.parseTime(lastTimeSlot.endTime)
        if (startBreakTime != null && endBreakTime != null) {
          // The gap becomes a break only if the last slot starts after the first and the first
          // does not end in hour 0; otherwise only the end may be extended.
          if (startBreakTime > model.startWorkTime && model.endWorkTime?.hour != 0) {
            model.startBreakTime = model.endWorkTime
            model.endBreakTime = startBreakTime
            model.endWorkTime = endBreakTime
          } else if (endBreakTime > model.endWorkTime) {
            model.endWorkTime = endBreakTime
          }
        }
      }
      model.selected = true
    } else {
      model.startWorkTime = fallbackStartTime
      model.endWorkTime = fallbackEndTime
      if (overnight) {
        model.selected = true
      }
    }
    return model
  }

  fun buildSchedule(): WorkingTime {
    val schedule = WorkingTime()
    schedule.hoursMon = getDayIntervals(DayOfWeek.MONDAY)
    schedule.hoursTue = getDayIntervals(DayOfWeek.TUESDAY)
    schedule.hoursWed = getDayIntervals(DayOfWeek.WEDNESDAY)
    schedule.hoursThu = getDayIntervals(DayOfWeek.THURSDAY)
    schedule.hoursFri = getDayIntervals(DayOfWeek.FRIDAY)
    schedule.hoursSat = getDayIntervals(DayOfWeek.SATURDAY)
    schedule.hoursSun = getDayIntervals(DayOfWeek.SUNDAY)
    return schedule
  }

  /**
   * The interval request runs first, and its flatMap step stores intervalMinutes before the week
   * is fetched, so IntervalsObserver shows the loaded interval.
   */
  override fun loadWorkingTimes() {
    view?.setLoading(false)
    setState(ViewState.PANEL)
    val single: Single<WorkingTime> = when (type) {
      ResultKind.SALON ->
        repositories.getSalonWorkTimeInterval(selectedId)
          .flatMap(SalonIntervalsLoader(this))
      else ->
        repositories.getUserWorkTimeInterval()
          .flatMap(UserIntervalsLoader(this))
    }
    single.map(WeekModelMapper(this))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(IntervalsObserver(this, resManager, view))
  }

  override fun onTimeIntervalSelected(
    sheetType: Int,
    start: LocalTime?,
    end: LocalTime?,
    day: String?,
  ) {
    // Days are matched by serverStr, the string both pickers pass; an unknown day or a null bound
    // changes nothing.
    val model = workingTimeModels.find { it.dayOfWeek.serverStr == day } ?: return
    if (start != null && end != null) {
      // sheet type 2 edits the break, any other type the working hours
      if (sheetType == 2) {
        model.startBreakTime = start
        model.endBreakTime = end
        view?.refreshModels()
      } else {
        model.startWorkTime = start
        model.endWorkTime = end
        view?.refreshModels()
      }
    }
  }

  /**
   * Sheet 1 edits work hours, bounded 05:00 to midnight in 30-minute steps.
   */
  override fun selectWorkingTime(workingTimeModel: WorkingTimeItem) {
    view?.showTimePicker(
      1,
      defaultStartDate,
      defaultEndDate,
      WorkTimeInterval.MEDIUM_30.minutes,
      workingTimeModel.startWorkTime,
      workingTimeModel.endWorkTime,
      workingTimeModel.dayOfWeek.serverStr
    )
  }

  /**
   * A null or -1 id falls back to the logged-in salon id for SALON and the user id otherwise, so
   * type must be set first.
   */
  override fun setServiceProviderId(id: Int?) {
    selectedId = id ?: -1
    if (selectedId != -1 && !(type == ResultKind.USER && selectedId == userPrefsManager.loggedInUserId)) {
      if (type == ResultKind.SALON) {
        // the salon id is read here but not applied
        userPrefsManager.loggedInSalonId
      }
    }
    if (selectedId == -1) {
      selectedId = if (type == ResultKind.SALON) {
        userPrefsManager.loggedInSalonId
      } else {
        userPrefsManager.loggedInUserId
      }
    }
  }

  /**
   * Sheet 2 edits the break, bounded by the day's work hours.
   */
  override fun editWorkingTime(workingTimeModel: WorkingTimeItem) {
    val startDate = workingTimeModel.startWorkTime ?: defaultStartDate
    val endDate = workingTimeModel.endWorkTime ?: defaultEndDate
    view?.showTimePicker(
      2,
      startDate,
      endDate,
      WorkTimeInterval.MEDIUM_30.minutes,
      workingTimeModel.startBreakTime,
      workingTimeModel.endBreakTime,
      workingTimeModel.dayOfWeek.serverStr
    )
  }

  override fun onIntervalClicked() {
    // This is -1 when intervalMinutes matches no enum value.
    val index: Int = intervals.indexOfFirst {
      it.minutes == intervalMinutes
    }
    view?.showIntervals(index, intervals)
  }

  override fun selectItem(index: Int) {
    // The index must be within intervals, otherwise this throws.
    intervalMinutes = intervals[index].minutes
    view?.showSelectedInterval(intervalMinutes)
  }

  /**
   * Clears only the break, so getDayIntervals then emits one slot for the day.
   */
  override fun removeWorkingTime(workingTimeModel: WorkingTimeItem) {
    workingTimeModel.startBreakTime = null
    workingTimeModel.endBreakTime = null
    view?.refreshModels()
  }

  override fun setServiceProviderType(type: ResultKind?) {
    this@WorkingTimePresenter2.type = type
  }

  /**
   * Orders slots by the natural order of startTime, so buildModel can take the first and last.
   */
  class TimeRangeComparator : Comparator<TimeSlot> {
    override fun compare(t1: TimeSlot, t2: TimeSlot): Int {
      return compareValues(t1.startTime, t2.startTime)
    }
  }
}
