/*
 * Binds outgoing text messages the same way as the outgoing image holder: send time, a status
 * label shown only for selected messages, and seen or sent text. Link taps are routed through
 * LongPressLinkMovementMethod. Each touch is forwarded to the row view so the row keeps its own
 * touch behaviour.
 */
package com.selbenia.feelqueen.ui.activities.chat_messages.holder

import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import chat2.ChatMessageItem
import com.selbenia.feelqueen.R
import com.stfalcon.chatkit.messages.MessageHolders
import app.booking.ui.DateTimeUtils
import app.ui.skills.LongPressLinkMovementMethod

class CustomOutcomingMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.OutcomingTextMessageViewHolder<ChatMessageItem>(itemView, payload) {

    override fun configureLinksBehavior(view: TextView?) {
        view?.linksClickable = false
        view?.movementMethod = object : LongPressLinkMovementMethod() {
            override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
                val res = super.onTouchEvent(widget, buffer, event)

                // The touch is forwarded after the movement method has handled it. Whatever
                // itemView does with the event, the method still returns the movement method's
                // result.
                itemView.onTouchEvent(event)
                return res
            }
        }
    }

    override fun onBind(message: ChatMessageItem?) {
        super.onBind(message)

        val tvMessageTime2 = itemView.findViewById<AppCompatTextView>(R.id.messageTime2)
        tvMessageTime2?.text = DateTimeUtils.formatHourMinute(message?.sentAt)

        val tvSelected = itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
        // Both lookups find R.id.tvStatus, so this one view is both hidden or shown and given the
        // status text.
        tvSelected?.visibility = if (message?.selected == true) View.VISIBLE else View.GONE

        // status 1 marks the message as seen
        val tvStatus = itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
        // A null message or a null isRead counts as not read, so sent is shown.
        tvStatus?.text =
            itemView.context?.getString(if (message?.message?.isRead == 1) R.string.seen else R.string.sent) ?: ""
    }
}
