/*
 * Wraps a full adapter refresh as a function that runSafely can call.
 */
package app.ui.adapter

import app.ui.holder2.BaseViewHolder

class NotifyChangedAction(private val adapter: BaseListAdapter<*, *>) : () -> Unit {

	override fun invoke() = adapter.notifyDataSetChanged()

}
