/*
 * Lists feedback items in a single layout, building each holder with the current selectedId and
 * editable flags. Every bind wires the row's delete and edit icons.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.ReviewViewHolder
import com.selbenia.feelqueen.R
import feedback.Feedback
import io.reactivex.subjects.PublishSubject

class FeedbackAdapter(val context: Context) : BaseListAdapter<Feedback, BaseViewHolder<Feedback>>(null) {

    var selectedId: Int? = null
    var editable = false
    val deleteEvents = PublishSubject.create<Feedback>()
    val editEvents = PublishSubject.create<Feedback>()
    override fun getItemLayout(): Int {
        return R.layout.item_feedback
    }

    override fun createItemHolder(view: View): BaseViewHolder<Feedback> {
        // selectedId and editable are passed as values when the holder is created, so changing
        // them later does not reach holders already built.
        return ReviewViewHolder(context, view, selectedId, editable)

    }

    override fun bindHolder(
        item: Feedback,
        holder: BaseViewHolder<Feedback>
    ) {
        super.bindHolder(item, holder)
        // The ?. call skips layouts without a delete icon instead of failing.
        holder.itemView.findViewById<ImageView>(R.id.imageDelete)?.setOnClickListener(
            CardClickListener(
                5,
                this,
                item
            )
        )
        holder.itemView.findViewById<ImageView>(R.id.imageEdit)
            ?.setOnClickListener(ClickHandler(5, this, item))
    }
}
