/*
 * Handles an incoming chat push message. It records the notification in the local store, builds an
 * intent that opens the chat screen for the message's chatId, and shows the notification on the
 * chat channel. The invoke argument is ignored; all input comes from the constructor.
 */
package app.async

import android.app.PendingIntent
import android.content.Intent
import app.notify.LocalNotification
import app.booking.ui.DateTimeUtils
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import com.google.firebase.messaging.RemoteMessage
import notifications.NotificationHelper
import java.io.Serializable

class ChatNotificationHandler(
    private val service: MyFireBaseMessagingService,
    private val senderId: Int,
    private val notificationId: Int,
    private val remoteMessage: RemoteMessage,
) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        // Recording happens before the notification is shown, so the store keeps the entry even if
        // showing it fails later.
        service.interactor.workTimeStore.saveChatNotification(LocalNotification(senderId, notificationId, DateTimeUtils.formatServerDateTime(DateTimeUtils.now2())))
        val idReceiver = notificationId
        val userType = service.userSharedPrefsManager.getUserType()
        val isQueenAccount = userType == "queen"
        // Missing keys give null, so the title, body and chatId may each be absent.
        val chatIdStr = remoteMessage.data.getOrDefault("chatId", null)
        // A missing or non-numeric chatId, such as "abc", becomes null instead of throwing, and
        // the extra is then stored as null.
        val chatId = chatIdStr?.toIntOrNull()
        val intent = Intent(service, ChatMessagesActivity::class.java)
        intent.putExtra("android.intent.extra.USER", null as Serializable?)
        intent.putExtra("chat_id", chatId as Serializable?)
        intent.putExtra("salon_id", null as Serializable?)
        intent.flags = 805306368;
        // unique action so each notification gets its own PendingIntent
        intent.action = "actionstring" + System.currentTimeMillis()
        // The notification id also serves as the PendingIntent request code. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching PendingIntent instead of keeping the old
        // ones.
        NotificationHelper.showNotification(
            service,
            idReceiver,
            PendingIntent.getActivity(service, idReceiver, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT),
            remoteMessage.data.getOrDefault("title", null),
            remoteMessage.data.getOrDefault("body", null),
            "chat_channel_id",
            isQueenAccount
        )
    }
}
