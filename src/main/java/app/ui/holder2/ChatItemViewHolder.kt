/*
 * Binds a Chat into a chat-list row, showing the companion's name and avatar, a preview of the
 * last message, its timestamp and an unread marker, all read from the item on each bind.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import androidx.core.view.isVisible
import com.selbenia.feelqueen.R
import app.booking.ui.DateTimeUtils
import app.chat2.Chat
import app.ui.adapter.AdvertViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import java.time.format.DateTimeFormatter
import java.util.Locale

class ChatItemViewHolder(context: Context, view: View) : AdvertViewHolder<Chat>(context, view) {

    /**
     * Resolved once when the holder is built and reused on every bind.
     */
    private val defaultAvatar = getDrawableRes(R.drawable.ic_blank_profile_46)

    override fun bindView(item: Any?) {
        // A null item leaves the row as it was.
        item ?: return; item as Chat
        itemView.findViewById<AppCompatTextView>(R.id.tvUserName)?.text = item.companion.fullName
        // Only typeId 1 shows the message text. Any other type, or a null lastMessage, shows the
        // photo label.
        itemView.findViewById<AppCompatTextView>(R.id.tvMessage)?.text = if (item.lastMessage?.typeId == 1) item.lastMessage.text else getStringRes(R.string.photo)
        itemView.findViewById<AppCompatTextView>(R.id.tvDateTime)?.text = DateTimeUtils.formatDateTime(
            DateTimeUtils.parseDateTimeLocal(item.lastMessage?.createdAt),
            DateTimeFormatter.ofPattern(
                "EEE, dd MMM        HH:mm",
                Locale.getDefault()
            )
        )
        // The marker shows only when the last message is unread (isRead 0) and its sender is the
        // companion. If lastMessage is null the first test is false, so the marker stays hidden.
        itemView.findViewById<ImageView>(R.id.imageUnread)?.isVisible =
            item.lastMessage?.isRead == 0 && item.companion.id == item.lastMessage.senderId

        val imageProfile = itemView.findViewById<CircleImageView>(R.id.imageProfile)
        f0_2.R0(imageProfile, item.companion.avatar, defaultAvatar)
    }
}
