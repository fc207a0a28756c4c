/*
 * A bottom sheet with two snapping wheels, one for the start time and one for the end time. It
 * returns the chosen pair to a Listener, together with the caller's type and itemId. onCreate
 * reads the time bounds, any preselected times and the step in minutes from arguments.
 * onViewCreated builds one shared label list from the lower bound to the upper bound at that step,
 * adding "24:00" when the upper bound is midnight. The start wheel gets every label but the last,
 * and the end wheel gets them all; both are scrolled to the preselected times. Whenever a wheel
 * comes to rest, its scroll listener turns the snapped label into the selected time and
 * re-evaluates the Add button. Confirming sends the current pair and dismisses the sheet.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.booking.ui.DateTimeUtils.formatTime
import app.booking.ui.DateTimeUtils.isMidnight
import app.booking.ui.DateTimeUtils.parseTime
import app.ui.adapter.TimeAdapter
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import com.google.android.material.button.MaterialButton
import java.time.LocalTime

class TimeIntervalPickerDialog : BaseBottomSheetDialog() {

    interface Listener {
        fun onTimeIntervalSelected(
            type: Int,
            startTime: LocalTime?,
            endTime: LocalTime?,
            itemId: String?,
        )
    }

    override fun layoutResId(): Int = R.layout.bottom_sheet_time_picker

    /**
     * Defaults to 1 and is passed back unchanged, so the caller can tell which request is being
     * answered.
     */
    private var type: Int = 1
    private var minTime: LocalTime = LocalTime.MIN
    private var maxTime: LocalTime = LocalTime.MAX
    private var selectedStartTime: LocalTime? = null
    private var selectedEndTime: LocalTime? = null
    private var itemId: String? = null

    private var startAdapter: TimeAdapter? = null
    private var endAdapter: TimeAdapter? = null

    private val startSnapHelper: LinearSnapHelper = LinearSnapHelper()
    private val endSnapHelper: LinearSnapHelper = LinearSnapHelper()

    private var startLayoutManager: LinearLayoutManager? = null
    private var endLayoutManager: LinearLayoutManager? = null

    private var timeLabels: MutableList<String> = mutableListOf()
    /**
     * This is the step between labels in minutes. It defaults to MEDIUM_30's value when the
     * "interval" argument is absent.
     */
    private var intervalMinutes: Int = WorkTimeInterval.MEDIUM_30.minutes

    var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
        // When both the host context and the target fragment implement Listener, the target
        // fragment wins because it is assigned last.
        if (targetFragment is Listener) {
            listener = targetFragment as? Listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type", 1)
            // Whenever arguments are present, these two keys are required: a missing value makes
            // the non-null cast throw. The two selected times may be absent.
            minTime = it.getSerializable("start_local_time") as LocalTime
            maxTime = it.getSerializable("end_local_time") as LocalTime
            selectedStartTime = it.getSerializable("selected_start_local_time") as? LocalTime
            selectedEndTime = it.getSerializable("selected_end_local_time") as? LocalTime
            intervalMinutes = it.getInt("interval", WorkTimeInterval.MEDIUM_30.minutes)
            itemId = it.getString("item_id")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClickListeners(
            confirmAction,
            (findView(R.id.btnAdd) as MaterialButton?),
        )

        val times = mutableListOf<String>()

        // Drops seconds and nanoseconds so labels start on a whole minute; for example, 09:00:30
        // becomes 09:00.
        val effectiveMin = LocalTime.of(minTime.hour, minTime.minute)
        // A midnight upper bound becomes 23:59, so the loop can run up to the end of the day.
        // Midnight itself is added afterwards as "24:00".
        val effectiveMax = if (isMidnight(maxTime)) maxTime.minusMinutes(1) else maxTime

        // Stops once the time wraps past midnight
        var time = effectiveMin
        while (time <= effectiveMax) {
            // Example: 09:00 to midnight every 30 min gives 09:00 … 23:30. The next step is 00:00,
            // which still passes the <= 23:59 test, so the wrap check ends it.
            times.add(formatTime(time))
            val next = time.plusMinutes(intervalMinutes.toLong())
            // plusMinutes wraps around the day, so a smaller result means midnight was crossed.
            // With LocalTime.MAX as the bound, 23:30 steps to 00:00 and the loop stops here.
            if (next < time) break
            time = next
        }
        // This "24:00" label is appended last, so only the end wheel offers it.
        if (isMidnight(maxTime)) {
            times.add("24:00")
        }

        // The list is shared by both adapters and by labelAt, so an index in either wheel refers
        // to the same label.
        timeLabels = times

        context?.let { ctx ->
            startLayoutManager = LinearLayoutManager(ctx)
            (findView(R.id.recyclerStartTime) as RecyclerView?)?.apply {
                layoutManager = startLayoutManager
                setHasFixedSize(true)
            }
            startSnapHelper.attachToRecyclerView((findView(R.id.recyclerStartTime) as RecyclerView?))
            (findView(R.id.recyclerStartTime) as RecyclerView?)?.addOnScrollListener(startScrollListener)
            // The start wheel shows all labels except the last, so a start can never equal the
            // final end option. This needs at least one label: with none, subList(0, -1) throws.
            startAdapter = TimeAdapter(ctx, timeLabels.subList(0, timeLabels.size - 1))
            (findView(R.id.recyclerStartTime) as RecyclerView?)?.adapter = startAdapter
        }

        context?.let { ctx ->
            endLayoutManager = LinearLayoutManager(ctx)
            (findView(R.id.recyclerEndTime) as RecyclerView?)?.apply {
                layoutManager = endLayoutManager
                setHasFixedSize(true)
            }
            endSnapHelper.attachToRecyclerView((findView(R.id.recyclerEndTime) as RecyclerView?))
            (findView(R.id.recyclerEndTime) as RecyclerView?)?.addOnScrollListener(endScrollListener)
            // The end wheel uses the full list, including any trailing "24:00".
            endAdapter = TimeAdapter(ctx, timeLabels)
            (findView(R.id.recyclerEndTime) as RecyclerView?)?.adapter = endAdapter
        }

        // Both selections fall back to minTime. Start and end are then equal, so Add starts
        // disabled unless that time is midnight.
        if (selectedStartTime == null) selectedStartTime = minTime
        val startLabel = if (isMidnight(selectedStartTime!!)) "24:00" else
            formatTime(selectedStartTime!!)
        // indexOfFirst gives -1 when the label is not in the list, for example 09:10 with
        // 30-minute steps starting at 09:00.
        val startPos = timeLabels.indexOfFirst { it == startLabel }
        startLayoutManager?.scrollToPosition(startPos)

        if (selectedEndTime == null) selectedEndTime = minTime
        val endLabel = if (isMidnight(selectedEndTime!!)) "24:00" else
            formatTime(selectedEndTime!!)
        // The end wheel's positions match timeLabels exactly, since its adapter holds the whole
        // list.
        val endPos = timeLabels.indexOfFirst { it == endLabel }
        endLayoutManager?.scrollToPosition(endPos)

        // Sets the button state for the preselected times before the user scrolls either wheel.
        updateAddButton()
    }

    private val startScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Acts only once scrolling has come to rest, after the snap helper has settled on an
            // item.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val snapView = startSnapHelper.findSnapView(startLayoutManager)
                var timeStr: String? = null
                if (snapView != null) {
                    // A missing snap view, or a position outside the list, leaves timeStr null.
                    timeStr = labelAt(startLayoutManager?.getPosition(snapView))
                }
                // Each idle state replaces the start selection with whatever parseTime gives for
                // the snapped label, then rechecks the button.
                selectedStartTime = parseTime(timeStr)
                updateAddButton()
            }
        }
    }

    private val endScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val snapView = endSnapHelper.findSnapView(endLayoutManager)
                var timeStr: String? = null
                if (snapView != null) {
                    timeStr = labelAt(endLayoutManager?.getPosition(snapView))
                }
                // The end selection is updated the same way, from the end wheel's snapped label.
                selectedEndTime = parseTime(timeStr)
                updateAddButton()
            }
        }
    }

    // An end time at hour 0 stands for midnight and is accepted even if it is not after the start
    fun updateAddButton() {
        // The properties are copied into locals so they can be null-checked and compared.
        val start = selectedStartTime
        val end = selectedEndTime
        (findView(R.id.btnAdd) as MaterialButton?)?.isEnabled = start != null &&
            end != null &&
            (end > start || isMidnight(end))
    }

    /**
     * Sends the selections as last set by a scroll or by the defaults in onViewCreated, then
     * dismisses the sheet.
     */
    private val confirmAction: () -> Unit = {
        listener?.onTimeIntervalSelected(
            type = type,
            startTime = selectedStartTime,
            endTime = selectedEndTime,
            itemId = itemId,
        )
        dismissSafely()
    }

    override fun onDestroy() {
        super.onDestroy()
        (findView(R.id.recyclerStartTime) as RecyclerView?)?.removeOnScrollListener(startScrollListener)
        (findView(R.id.recyclerEndTime) as RecyclerView?)?.removeOnScrollListener(endScrollListener)
    }

    override fun onDetach() {
        // The listener is dropped before super.onDetach, so no callback reaches a detached host.
        listener = null
        super.onDetach()
    }

    /**
     * Scans the labels in order and returns the one at the position. A null or out-of-range
     * position returns null instead of throwing as a list index would.
     */
    private fun labelAt(position: Int?): String? {
        timeLabels.forEachIndexed { index, label ->
            if (position != null && position == index) return label
        }
        return null
    }
}
