/*
 * Binds an outgoing image message, then fills in the send time, a status label and its visibility.
 * The status label appears only for a message flagged as selected, and reads either seen or sent.
 */
package com.selbenia.feelqueen.ui.activities.chat_messages.holder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import chat2.ChatMessageItem
import com.selbenia.feelqueen.R
import com.stfalcon.chatkit.messages.MessageHolders
import app.booking.ui.DateTimeUtils

class CustomOutcomingImageViewHolder(itemView: View, payload: Any?) : MessageHolders.OutcomingImageMessageViewHolder<ChatMessageItem>(itemView, payload) {

    override fun onBind(message: ChatMessageItem?) {
        super.onBind(message)

        val tvMessageTime2 = itemView.findViewById<AppCompatTextView>(R.id.messageTime2)
        tvMessageTime2?.text = DateTimeUtils.formatHourMinute(message?.sentAt)

        // This looks up the same R.id.tvStatus view as the one used for the status text, so the
        // status stays hidden unless selected is true.
        val tvSelected = itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
        tvSelected?.visibility = if (message?.selected == true) View.VISIBLE else View.GONE

        // status 1 marks the message as seen
        val tvStatus = itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
        // Any isRead value other than 1, or a null message, shows the sent string. A null context
        // leaves the text empty.
        tvStatus?.text =
            itemView.context?.getString(if (message?.message?.isRead == 1) R.string.seen else R.string.sent) ?: ""
    }
}
