/*
 * Declares what a calendar screen must render for its presenter. This covers enablement and
 * visibility toggles, the selected date and position, master lists and avatars, and event lists.
 * It also covers navigation to date, time slot, employee, service and price details.
 */
package app.calendar2

import android.graphics.Bitmap
import android.util.SparseArray
import app.domain.salon.SalonMaster
import app.event2.EventOpenType
import app.mvp.view.BaseView
import app.search2.ResultKind
import java.time.LocalDateTime
import java.util.ArrayList
import java.util.Calendar
import app.calendar.Comparable
import adapter.MasterRecord

interface CalendarView : BaseView {
    fun hideProgress()
    fun setCalendarEnabled(enabled: Boolean)
    /**
     * SlotAvailabilitySubscriber toggles this from a Boolean result.
     */
    fun setEventsVisible(visible: Boolean)
    /**
     * AvailabilityFlagSubscriber toggles this with the presenter's date-selectable flag.
     */
    fun setAddButtonEnabled(enabled: Boolean)
    fun setCalendarDate(calendar: Calendar)
    fun setSelectedPosition(position: Int)

    fun showImages(images: SparseArray<Bitmap>)
    fun setSelectedDateTitle(date: LocalDateTime)
    fun showLoading()
    fun showMasters(masters: List<MasterRecord>)
    fun setHeaderVisible(visible: Boolean)
    fun setSwipeEnabled(enabled: Boolean)

    /**
     * ScheduleCallback's error path calls this with forceUpdate true and a freshly emptied event
     * list.
     */
    fun showEvents(events: ArrayList<Comparable<CalendarEvent>>, forceUpdate: Boolean)

    fun showDateDetails(date: LocalDateTime, isWorkingDate: Boolean)
    fun showTimeSlot(time: LocalDateTime, masterName: String, masterId: Int, salonId: Int)
    fun showEmployee(master: SalonMaster)
    fun showService(resultType: ResultKind, serviceId: Int?)
    fun showPrice(openedFrom: EventOpenType)
    /** Called once the schedule page of the calendar is ready. */
    fun onSchedulePageReady()
}
