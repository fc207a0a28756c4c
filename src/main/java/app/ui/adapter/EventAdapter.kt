package app.ui.adapter

import android.content.Context
import android.view.View
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import app.common.ActionHolder
import app.domain.event.Event2
import app.repeat.RepeatRequest
import app.ui.holder2.EventItemHolder
import com.jakewharton.rxrelay2.PublishRelay

class EventAdapter(context: Context) : BaseEventAdapter(context) {

	override fun getItemLayout(): Int = R.layout.item_event

	var showButtons = true

	var compact = false

	val itemClicks      = PublishRelay.create<Event2>()
	val repeatClicks    = PublishRelay.create<ActionHolder<RepeatRequest>>()
	val chatClicks      = PublishRelay.create<Event2>()
	val approveClicks   = PublishRelay.create<Event2>()
	val evaluateClicks  = PublishRelay.create<Int?>()

	/**
	 * showButtons and compact are read only when a holder is created, so they must be set before
	 * rows are created.
	 */
	override fun createItemHolder(view: View): BaseEventHolder<Event2> = EventItemHolder(context, view, showButtons, compact)

	override fun bindItem(item: Event2, holder: BaseEventHolder<Event2>) {
		super.bindItem(item, holder)
		// Type 0 routes row taps to itemClicks; the evaluate button uses type 1 to send the event
		// id.
		holder.itemView.setOnClickListener(EventClickListener(this, item, 0))
		// Each button is optional in the layout; findViewById returns null for a missing one, so
		// it gets no listener.
		holder.itemView.findViewById<MaterialButton>(R.id.btnChat)?.setOnClickListener {
			chatClicks.accept(item)
		}
		holder.itemView.findViewById<MaterialButton>(R.id.btnApprove)?.setOnClickListener {
			approveClicks.accept(item)
		}
		holder.itemView.findViewById<MaterialButton>(R.id.btnRepeat)?.setOnClickListener {
			// Every tap wraps a new RepeatRequest for the bound item.
			repeatClicks.accept(ActionHolder(RepeatRequest(item)))
		}
		holder.itemView.findViewById<MaterialButton>(R.id.btnEvaluate)?.setOnClickListener(EventClickListener(this, item, 1))
	}

	override fun createItemHolder2(view: View): BaseEventHolder<Event2> {
		return EventActionHolder(context, view, 1)
	}

}
