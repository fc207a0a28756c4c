/*
 * Lists the screen calls the presenter makes: loading, content, interval list and time pickers.
 * The presenter passes sheet type 1 for work hours and 2 for breaks, the values its
 * onTimeIntervalSelected tells apart.
 */
package app.workingtime

import app.mvp.view.BaseView
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import java.time.LocalTime
import ui.model.WorkingTimeItem

interface WorkingTimeView : BaseView {

  fun showIntervals(selectedIndex: Int, values: List<WorkTimeInterval>)

  fun close()

  fun showTimePicker(sheetType: Int, startTime: LocalTime?, endTime: LocalTime?, duration: Int, currentStartTime: LocalTime?, currentEndTime: LocalTime?, day: String?)

  fun setLoading(loading: Boolean)

  fun refreshModels()

  fun showModels(models: List<WorkingTimeItem>?)

  fun showContent()

  fun showSelectedInterval(minutes: Int)
}
