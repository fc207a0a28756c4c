/*
 * Runs the chatkit bind for an incoming image message, then writes the hour and minute of sentAt
 * into the layout's extra messageTime2 view, looking that view up again on each bind.
 */
package com.selbenia.feelqueen.ui.activities.chat_messages.holder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import chat2.ChatMessageItem
import com.selbenia.feelqueen.R
import com.stfalcon.chatkit.messages.MessageHolders
import app.booking.ui.DateTimeUtils

class CustomIncomingImageViewHolder(itemView: View, payload: Any?) : MessageHolders.IncomingImageMessageViewHolder<ChatMessageItem>(itemView, payload) {

    override fun onBind(message: ChatMessageItem?) {
        super.onBind(message)

        val tvMessageTime2 = itemView.findViewById<AppCompatTextView>(R.id.messageTime2)
        // The ?. skips the text update when the inflated layout has no messageTime2 view.
        tvMessageTime2?.text = DateTimeUtils.formatHourMinute(message?.sentAt)
    }
}
