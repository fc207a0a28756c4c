/*
 * Click listener for a list item: type 0 emits the item on the adapter's itemClicks, and any other
 * type emits it on actionClicks.
 */
package app.ui.adapter

import android.view.View
import app.ui.model.ListItem

class ListItemClickListener(private val adapter: ItemListAdapter, private val item: ListItem, private val type: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		val type = type
		val item = item
		val adapter = adapter
		when (type) {
			0    -> adapter.itemClicks.onNext(item)
			else -> adapter.actionClicks.onNext(item)
		}
	}

}
