/*
 * For a master, picks the working-time step in minutes, then loads the events for the stored index
 * on the io scheduler. It returns that stream mapped into CalendarDates built with the step.
 */
package app.booking

import app.domain.master.Master
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import io.reactivex.schedulers.Schedulers

class MasterIntervalMapper(
    private val owner: MasterScheduleUseCase,
    private val index: Int
) : (Master) -> Any {
    override fun invoke(master: Master): Any {
        var step = WorkTimeInterval.MEDIUM_30.minutes
        // A profile interval of 15 gives a step of 15. An interval of 0 keeps MEDIUM_30's minutes,
        // and a null profile or interval falls back to the same value through the elvis.
        if (master.profile?.workingTimeInterval != 0) {
            step = master.profile?.workingTimeInterval ?: WorkTimeInterval.MEDIUM_30.minutes
        }
        val secondStep = step
        val workTime = owner.eventsRepository.getEventTypes(index)
            .subscribeOn(Schedulers.io())
        @Suppress("UNCHECKED_CAST")
        val mapper = EventListMapper(secondStep) as (Any?) -> Any
        return workTime.map(FunctionSwitch(mapper, 26))
    }
}
