/*
 * Lists dashboard items. Each holder's dimmed state follows the adapter's isSelected, and every
 * row click goes to a MultiActionClickListener with code 2, this adapter and the item.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.DashboardItemViewHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject as ClickStream

class DashboardAdapter(val context: Context) : BaseListAdapter<ItemState, BaseViewHolder<ItemState>>(null) {

    val subject: ClickStream<ItemState> = ClickStream.create()

    var isSelected: Boolean = false

    override fun getItemLayout(): Int = R.layout.item_dashboard

    override fun createItemHolder(view: View): BaseViewHolder<ItemState> =
        DashboardItemViewHolder(context, view).apply {
            dimmed = isSelected
        }

    override fun bindHolder(item: ItemState, holder: BaseViewHolder<ItemState>) {
        (holder as? DashboardItemViewHolder)?.dimmed = isSelected

        super.bindHolder(item, holder)

        holder.itemView.setOnClickListener(MultiActionClickListener(2, this, item))
    }
}
