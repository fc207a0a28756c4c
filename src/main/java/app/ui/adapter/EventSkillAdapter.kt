package app.ui.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import app.country.Country
import app.skills.model.Skill
import app.ui.holder2.ServiceItemViewHolder
import app.ui.holder2.BaseViewHolder
import com.jakewharton.rxrelay2.PublishRelay

class EventSkillAdapter(

	private val context: Context

) : BaseListAdapter<Skill, BaseViewHolder<Skill>>() {

	override fun getItemLayout(): Int = R.layout.item_event_skill

	var selected: Boolean = false

	var currency: FQCurrency = Country.UAE.currency

	val deleteRequests = PublishRelay.create<Skill>()

	/**
	 * selected and currency are passed in only when a holder is created, so holders that already
	 * exist keep the values they were given.
	 */
	override fun createItemHolder(view: View): BaseViewHolder<Skill> = ServiceItemViewHolder(context, view, selected, currency)

	override fun bindItem(item: Skill, holder: BaseViewHolder<Skill>) {
		super.bindItem(item, holder)
		// Rebinding replaces the listener, so a recycled row always reports the item it currently
		// shows.
		holder.itemView.findViewById<AppCompatImageView>(R.id.imageDelete)?.setOnClickListener {
			deleteRequests.accept(item)
		}
	}

}
