/*
 * On any touch, sends the message item's text through the chat activity's presenter, dismisses the
 * popup, and returns true so the event counts as consumed.
 */
package app.chat

import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow

import chat2.ChatMessageItem

import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity

class ChatMessageTouchListener(
    private val activity: ChatMessagesActivity,
    private val message: ChatMessageItem,
    private val popupWindow: PopupWindow
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        activity.presenter.sendMessage(message.text)
        popupWindow.dismiss()
        return true
    }
}
