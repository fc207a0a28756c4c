/*
 * Screen contract the time-slot presenter drives: progress, date header, schedule, hour list and
 * selection, and switching between all slots and scheduled slots.
 */
package timeslot

import java.time.LocalDateTime
import app.model.CalendarWorkTime
import app.mvp.view.BaseView
import ui.model.TimeSelection

interface TimeSlotView : BaseView {

    fun showProgress()

    fun showDate(date: LocalDateTime?)
    fun showDateTitle(text: String)

    fun showSchedule(value: CalendarWorkTime)
    fun showHourList(slots: List<TimeSelection>)
    fun showHourSelected(slot: LocalDateTime, isHighlighted: Boolean)

    fun showAllSlots()
    fun showScheduledSlots()

}
