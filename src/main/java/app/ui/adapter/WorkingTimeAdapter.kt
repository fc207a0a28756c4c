/*
 * Lists working-time items and, on each bind, attaches click listeners to the edit and remove
 * controls that report through this adapter's subjects. Holders come from MultiTypeHolder built
 * with type 6 and cast to the list's holder type.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.MultiTypeHolder
import ui.model.WorkingTimeItem
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject

class WorkingTimeAdapter(val context: Context) :
    BaseListAdapter<WorkingTimeItem, BaseViewHolder<WorkingTimeItem>>(null) {

    val workingTimeEvents = PublishSubject.create<WorkingTimeItem>()
    val breakEvents = PublishSubject.create<WorkingTimeItem>()
    val removeBreakEvents = PublishSubject.create<WorkingTimeItem>()

    override fun getItemLayout(): Int {
        return R.layout.item_working_time_new
    }

    override fun createItemHolder(view: View): BaseViewHolder<WorkingTimeItem> {
        return MultiTypeHolder(context, view, 6) as BaseViewHolder<WorkingTimeItem>
    }

    override fun bindHolder(item: WorkingTimeItem, holder: BaseViewHolder<WorkingTimeItem>) {
        super.bindHolder(item, holder)
        // Every listener captures this bind's item, replacing any listener left over from the
        // row's previous item. Each lookup uses ?. so layouts missing a control are skipped.
        holder.itemView.findViewById<AppCompatImageView>(R.id.btnEditWorkingTime)
            ?.setOnClickListener(TransactionClickListener(this, item, 0))
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvWorkingTimeInterval)
            ?.setOnClickListener(ClickHandler(16, this, item))
        // The break edit button and the break interval text both emit the item on breakEvents,
        // through mode 12 of two different dispatchers.
        holder.itemView.findViewById<AppCompatImageView>(R.id.btnEditBreak)
            ?.setOnClickListener(MultiActionClickListener(12, this, item))
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvBreakInterval)
            ?.setOnClickListener(DispatchClickListener(12, this, item))
        holder.itemView.findViewById<AppCompatImageView>(R.id.btnRemoveBreak)
            ?.setOnClickListener(TransactionClickListener(this, item, 1))
    }
}
