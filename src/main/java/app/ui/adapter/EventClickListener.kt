/*
 * Click listener for an event row: type 0 emits the event on the adapter's itemClicks, and any
 * other type emits its id on evaluateClicks.
 */
package app.ui.adapter

import android.view.View
import app.domain.event.Event2

class EventClickListener(private val adapter: EventAdapter, private val event: Event2, private val type: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		val type = type
		val event = event
		val adapter = adapter
		when (type) {
			0    -> adapter.itemClicks.onNext(event)
			else -> adapter.evaluateClicks.onNext(event.id)
		}
	}

}
