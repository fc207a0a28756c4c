/*
 * Acts as the TimeSlotView of a quick-disable presenter. The presenter is built and attached in
 * onAttach, so it is set before onCreate hands it the arguments and before onViewCreated wires the
 * clicks and asks for the data. The presenter answers through the show methods. The date and time
 * pickers it opens report back through onDateSelected and onTimeSelected, and showSelectedDate
 * ends the flow.
 */
package app.ui.disabledtime

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.dialogs.BaseBottomSheetDialog
import app.ui.dismissSafely
import com.selbenia.feelqueen.R
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * Bottom sheet that takes a time range out of an employee's working time on one date. The
 * calendar passes the master's name and id, the salon id and the date; after a save the day start
 * goes to the calendar's TimeSelectionListener and the sheet closes.
 */
class QuickDisableWorkingTimeFragment : BaseBottomSheetDialog(), TimeSlotView {

    override fun layoutResId() = R.layout.bottom_sheet_quick_disable_working_time

    lateinit var presenter: QuickDisablePresenter<TimeSlotView>

    private var listener: TimeSelectionListener? = null

    interface TimeSelectionListener {
        fun onTimeSelected(time: String)
    }

    fun showDialog(fragmentManager: FragmentManager, tag: String?) = show(fragmentManager, tag)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter is built from the component's repository and resource provider; onCreate
        // and onViewCreated read presenter and rely on it being set here.
        component?.let { presenter = TimeSlotPresenter(it.repository, it.resourceProvider) }
        presenter.attachView(this)
        // A listening target fragment wins over the host context
        listener = context as? TimeSelectionListener
        if (targetFragment is TimeSelectionListener) {
            listener = targetFragment as? TimeSelectionListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to the current moment, an empty title and -1 for both ids.
        presenter.loadArguments(
            arguments?.getSerializable(KEY_SELECTED_DATE) as? LocalDateTime ?: LocalDateTime.now(),
            arguments?.getString(KEY_MASTER_NAME) ?: "",
            arguments?.getInt(KEY_MASTER_ID, -1) ?: -1,
            arguments?.getInt(KEY_SALON_ID, -1) ?: -1
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing discards the choices; nothing is saved and the listener is not called.
        findView(R.id.imageClose)?.setOnClickListener { dismissSafely() }
        findView(R.id.tvDate)?.setOnClickListener { presenter.onDateClicked() }
        findView(R.id.tvTimeRange)?.setOnClickListener { presenter.onTimeClicked() }
        // Apply only hands the save to the presenter; the sheet closes when the presenter calls
        // showSelectedDate.
        findView(R.id.btnApply)?.setOnClickListener { presenter.onApply() }
        presenter.loadData()
    }

    override fun onDetach() {
        // The listener is dropped so a detached sheet keeps no reference to its host or target
        // fragment.
        listener = null
        super.onDetach()
    }

    override fun showTitle(title: String?) {
        (findView(R.id.tvTitle) as? AppCompatTextView)?.text = title
    }

    override fun showDateText(dateText: String) {
        (findView(R.id.tvDate) as? AppCompatTextView)?.text = dateText
    }

    override fun showTimeRange(timeRange: String?) {
        (findView(R.id.tvTimeRange) as? AppCompatTextView)?.text = timeRange
    }

    override fun showDate(selectedDate: LocalDateTime?) {
        // No picker opens without a context; a null date opens the picker on today.
        val context = context ?: return
        val date = selectedDate ?: LocalDateTime.now()
        // DatePickerDialog counts months from 0, LocalDate from 1, hence monthValue - 1 here and
        // month + 1 in the callback (March is 3 in LocalDate, 2 in the picker); the picked day is
        // passed on at midnight.
        DatePickerDialog(context, { _, year, month, day ->
            presenter.onDateSelected(LocalDate.of(year, month + 1, day).atStartOfDay())
        }, date.year, date.monthValue - 1, date.dayOfMonth).show()
    }

    /**
     * Asks for the start, then the end; picked minutes are rounded down to the given step.
     */
    override fun showTimePickers(
        type: Int, startTimeDefault: LocalTime, endTimeDefault: LocalTime,
        minute: Int, startTime: LocalTime, endTime: LocalTime
    ) {
        val context = context ?: return
        // A step of 0 or less becomes 1, so the modulo below never divides by zero and the picked
        // minutes are kept as they are.
        val step = if (minute > 0) minute else 1
        // The end picker opens only inside the start picker's callback, so both times are known
        // before the presenter hears of them; with a step of 15, a picked 10:37 becomes 10:30 (37
        // - 37 % 15 = 30).
        TimePickerDialog(context, { _, startHour, startMinute ->
            val start = LocalTime.of(startHour, startMinute - startMinute % step)
            TimePickerDialog(context, { _, endHour, endMinute ->
                val end = LocalTime.of(endHour, endMinute - endMinute % step)
                // This path always passes null as the break text.
                presenter.onTimeSelected(type, start, end, null)
            }, endTime.hour, endTime.minute, true).show()
        }, startTime.hour, startTime.minute, true).show()
    }

    override fun showSelectedDate(date: String) {
        // The date text goes to the listener, if one is set, before the sheet closes.
        listener?.onTimeSelected(date)
        dismissSafely()
    }

    /**
     * Bundle keys read in onCreate. Whoever opens the sheet puts a LocalDateTime under the date
     * key and Ints under the id keys.
     */
    companion object {
        private const val KEY_MASTER_NAME = "master_name"
        private const val KEY_MASTER_ID = "master_id"
        private const val KEY_SALON_ID = "salon_id"
        private const val KEY_SELECTED_DATE = "selected_date"
    }
}
