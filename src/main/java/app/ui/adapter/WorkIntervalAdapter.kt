/*
 * Lists day intervals in item_interval_work_time rows bound by DayOrTimeViewHolder. Items start as
 * null, so the list shows nothing until they are set.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import com.selbenia.feelqueen.R
import app.worktime.DayInterval
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.DayOrTimeViewHolder

class WorkIntervalAdapter(private val context: Context) : BaseListAdapter<DayInterval, BaseViewHolder<DayInterval>>() {

	override fun getItemLayout(): Int = R.layout.item_interval_work_time

	override fun createItemHolder(view: View): BaseViewHolder<DayInterval> = DayOrTimeViewHolder(context, view, 0) as BaseViewHolder<DayInterval>

}
