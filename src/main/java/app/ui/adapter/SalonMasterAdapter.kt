/*
 * Lists SalonMaster rows and exposes streams for taps on the row and on its info and time views.
 * The listeners read selectedId, selectAll and favoriteMode when tapped, not when bound, so
 * changing those fields takes effect on the next tap without rebinding. favoriteMode is also read
 * once when each SalonMasterViewHolder is created, so existing holders keep the value they were
 * built with.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.domain.salon.SalonMaster
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.SalonMasterViewHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject as ClickStream

internal class SalonMasterAdapter(val context: Context) : BaseListAdapter<SalonMaster, BaseViewHolder<*>>(null) {

    val infoClicks: ClickStream<SalonMaster> = ClickStream.create()
    val timeClicks: ClickStream<SalonMaster> = ClickStream.create()
    val favoriteSelected: ClickStream<Pair<SalonMaster, Int>> = ClickStream.create()
    val favoriteDeselected: ClickStream<Pair<SalonMaster, Int?>> = ClickStream.create()

    var selectedId: Int = -1
    var selectAll = false
    var favoriteMode = false

    override fun getItemLayout(): Int {
        return R.layout.item_salon_master
    }

    override fun createItemHolder(view: View): BaseViewHolder<SalonMaster> {
        return SalonMasterViewHolder(context, view, favoriteMode)
    }

    override fun bindItem(item: SalonMaster, holder: BaseViewHolder<*>) {
        super.bindItem(item, holder)
        // Safe calls skip the listener when the layout lacks that view.
        holder.itemView.findViewById<ImageView>(R.id.ivInfo)?.setOnClickListener {
            infoClicks.onNext(item)
        }
        holder.itemView.findViewById<TextView>(R.id.tvTime1)?.setOnClickListener {
            // Emits only when selectAll is true or the id differs from selectedId. Both streams
            // get 0 as the pair's second value.
            if (selectAll || item.id != selectedId) {
                if (favoriteMode) {
                    favoriteSelected.onNext(Pair(item, 0))
                } else {
                    favoriteDeselected.onNext(Pair(item, 0))
                }
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvTime2)?.setOnClickListener {
            timeClicks.onNext(item)
        }
        // Emits on infoClicks first, then on timeClicks.
        holder.itemView.findViewById<TextView>(R.id.tvTime3)?.setOnClickListener {
            infoClicks.onNext(item)
            timeClicks.onNext(item)
        }
        holder.itemView.setOnClickListener { infoClicks.onNext(item) }
    }
}
