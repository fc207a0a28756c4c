/*
 * Lists time strings in item_time rows bound by GenericRowHolder; the strings are handed to the
 * base adapter as its items at construction.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import com.selbenia.feelqueen.R
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.GenericRowHolder

class TimeAdapter(

	private val context: Context,
	times : List<String>

) : BaseListAdapter<String, BaseViewHolder<String>>(times) {

	override fun getItemLayout(): Int = R.layout.item_time

	override fun createItemHolder(view: View): BaseViewHolder<String> = GenericRowHolder(context, view, 6) as BaseViewHolder<String>

}
