/*
 * Binds incoming text messages through the chatkit base holder and adds a messageTime2 label
 * showing the hour and minute of sentAt. Link handling is changed so that links are not clicked
 * directly but go through a LongPressLinkMovementMethod. Every touch that method receives is also
 * passed to the row view.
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
import chat2.ChatMessageItem as ChatMessageBase

class CustomIncomingMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.IncomingTextMessageViewHolder<ChatMessageBase>(itemView, payload) {

    override fun configureLinksBehavior(view: TextView?) {
        // Turning off linksClickable leaves link activation to the custom movement method set on
        // the next line.
        view?.linksClickable = false
        view?.movementMethod = object : LongPressLinkMovementMethod() {
            override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
                val res = super.onTouchEvent(widget, buffer, event)

                // The event is replayed on itemView so the row's own touch and click handling
                // still sees touches that land on the text. The method still returns the movement
                // method's own result.
                itemView.onTouchEvent(event)
                return res
            }
        }
    }

    /**
     * Casts to ChatMessageItem, so a null item passes but a non-null item of another type throws
     * ClassCastException.
     */
    override fun onBind(item: ChatMessageBase?) {
        val message = item as ChatMessageItem?

        super.onBind(message)

        val tvMessageTime2 = itemView.findViewById<AppCompatTextView>(R.id.messageTime2)
        tvMessageTime2?.text = DateTimeUtils.formatHourMinute(message?.sentAt)
    }
}
