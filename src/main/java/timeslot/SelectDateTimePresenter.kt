/*
 * Declares what the date-time sheet asks of its presenter. The fragment calls initialize with the
 * launch arguments in onCreate and loadData on view creation and month change. It calls
 * onTimeChanged on a date tap and onHourSelected on an hour click.
 */
package timeslot

import app.base.BasePresenter
import app.model.CalendarWorkTime
import app.mvp.view.BaseView
import ui.model.TimeSelection
import java.time.LocalDate
import java.time.LocalDateTime

interface SelectDateTimePresenter<T : BaseView> : BasePresenter<T> {

    fun onTimeChanged(dateTime: LocalDateTime)

    fun onHourSelected(
        hour: TimeSelection
    )

    fun loadData()

    fun initialize(
        selectedDateTime: LocalDateTime?,
        isFromMasterWorkingTime: Boolean?,
        workingTimeInfo: CalendarWorkTime?,
        dismissAfterSelection: Boolean?,
        masterId: Int?,
        salonId: Int?,
        masterIds: ArrayList<Int>?,
        serviceIds: ArrayList<Int>?,
        skillIds: ArrayList<Int>?
    )

    fun onDateSelected(selectedDate: LocalDate)
}
