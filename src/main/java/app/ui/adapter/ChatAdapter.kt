/*
 * Shows Chat items in rows inflated from item_chat, using ChatItemViewHolder as the main holder
 * and EventActionHolder with variant 0 as the second kind. A tap on a row republishes its Chat on
 * messageClicks.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.chat2.Chat
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.ChatItemViewHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject as ClickStream

internal class ChatAdapter(context: Context) : BaseEventAdapter<Chat, BaseEventHolder<Chat>>(context) {
    val messageClicks: ClickStream<Chat> = ClickStream.create()

    override fun getItemLayout(): Int {
        return R.layout.item_chat
    }

    override fun createItemHolder(view: View): BaseEventHolder<Chat> {
        return ChatItemViewHolder(context, view)
    }

    override fun createItemHolder2(view: View): BaseEventHolder<Chat> {
        return EventActionHolder<Chat>(context, view, 0)
    }

    override fun bindItem(item: Chat, holder: BaseEventHolder<Chat>) {
        super.bindItem(item, holder)
        // The listener is reset on every bind, so a recycled row emits its current Chat and not an
        // earlier one.
        holder.itemView.setOnClickListener { messageClicks.onNext(item) }
    }
}
