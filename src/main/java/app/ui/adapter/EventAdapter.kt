/*
 * Event list adapter that turns taps on each row, and on its chat, approve, repeat and evaluate
 * buttons, into emissions on public RxJava subjects that screens subscribe to. Holders are built
 * with showButtons and compact as they stand at creation, so changing either flag later affects
 * only new holders.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import app.result.Optional
import app.domain.event.Event2
import app.ui.holder2.EventItemHolder
import io.reactivex.subjects.PublishSubject

class EventAdapter(context: Context) : BaseEventAdapter<Event2, BaseEventHolder<Event2>>(context) {

	override fun getItemLayout(): Int = R.layout.item_event

	var showButtons = true

	var compact = false

	val itemClicks      = PublishSubject.create<Event2>()
	val repeatClicks    = PublishSubject.create<Optional<*>>()
	val chatClicks      = PublishSubject.create<Event2>()
	val approveClicks   = PublishSubject.create<Event2>()
	val evaluateClicks  = PublishSubject.create<Int?>()

	override fun createItemHolder(view: View): BaseEventHolder<Event2> = EventItemHolder(context, view, showButtons, compact)

	override fun bindItem(item: Event2, holder: BaseEventHolder<Event2>) {
		super.bindItem(item, holder)
		// A row tap emits the event on itemClicks through EventClickListener type 0, and
		// btnEvaluate uses type 1 to emit the event's id on evaluateClicks.
		holder.itemView.setOnClickListener(EventClickListener(this, item, 0))
		// The ?. skips any button the row layout lacks, and listeners are reset on each bind, so a
		// recycled row emits its current event.
		holder.itemView.findViewById<MaterialButton>(R.id.btnChat)?.setOnClickListener {
			chatClicks.onNext(item)
		}
		holder.itemView.findViewById<MaterialButton>(R.id.btnApprove)?.setOnClickListener {
			approveClicks.onNext(item)
		}
		// Every tap sends the bound event's other party, wrapped anew (DispatchClickListener mode 2).
		holder.itemView.findViewById<MaterialButton>(R.id.btnRepeat)?.setOnClickListener(DispatchClickListener(2, this, item))
		holder.itemView.findViewById<MaterialButton>(R.id.btnEvaluate)?.setOnClickListener(EventClickListener(this, item, 1))
	}

	override fun createItemHolder2(view: View): BaseEventHolder<Event2> {
		return EventActionHolder(context, view, 1)
	}

}
