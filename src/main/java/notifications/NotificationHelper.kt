package notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.event2.EventOpenType
import app.prefs.LoginPrefs
import com.google.firebase.messaging.RemoteMessage
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
import io.reactivex.Single

/**
 * Builds and posts the app's notifications (push messages and event reminders), each on the
 * channel its caller names, tinted for the king or the queen mode, and opening its screen when
 * tapped.
 */
class NotificationHelper {

    companion object {

        /**
         * True while a chat screen is in front; chat pushes then show no notification.
         */
        @JvmStatic
        var isChatScreenVisible: Boolean = false

        private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE

        @JvmStatic
        fun showNotification(
            context: Context,
            requestId: Int,
            intentOnClick: PendingIntent?,
            title: String?,
            text: String?,
            channelId: String,
            isForQueen: Boolean
        ) {
            postNotification(context, requestId to build(context, intentOnClick, title, text, channelId, isForQueen))
        }

        /**
         * Posts a notification built ahead, under its id.
         */
        @JvmStatic
        fun postNotification(context: Context, notification: Pair<Int, Notification>) {
            NotificationManagerCompat.from(context).notify(notification.first, notification.second)
        }

        /**
         * Opens the app from its start, which routes by the user's state.
         */
        @JvmStatic
        fun createLaunchPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, LaunchActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return PendingIntent.getActivity(context, 0, intent, FLAGS)
        }

        /**
         * The details of an existing event; [isFromServer] marks a push (true) against a local
         * reminder (false). [requestId] is the request code the screen answers with.
         */
        @JvmStatic
        @JvmOverloads
        fun createEventDetailsIntent(context: Context, eventId: String?, isFromServer: Boolean, requestId: Int = 0): Intent =
            Intent(context, EventDetailsActivity::class.java)
                .putExtra("event_view_type", EventOpenType.EXISTING_EVENT.name)
                .putExtra("event_id", eventId)
                .putExtra("is_from_server", isFromServer)
                .putExtra("request_id", requestId)

        /**
         * A master's profile; [tabPosition] picks the main tab shown on leaving it (0 clients,
         * 1 masters, -1 the default).
         */
        @JvmStatic
        @JvmOverloads
        fun createMasterProfileIntent(
            context: Context,
            masterId: Int,
            hideNewEvent: Boolean = false,
            tabPosition: Int = -1,
            fromSearchResults: Boolean = false
        ): Intent =
            Intent(context, MasterProfileActivity::class.java)
                .putExtra("master_id", masterId)
                .putExtra("hide_new_event", hideNewEvent)
                .putExtra("from_master_subscription", tabPosition)
                .putExtra("from_search_results", fromSearchResults)

        /**
         * The notification of an event push, opening that event.
         */
        @JvmStatic
        fun createEventNotification(
            context: Context,
            event: Any?,
            eventId: Int,
            notificationId: Int,
            eventModelId: String?,
            message: RemoteMessage
        ): Single<Pair<Int, Notification>> = Single.fromCallable {
            val intent = createEventDetailsIntent(context, eventModelId ?: eventId.toString(), true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.action = "actionstring" + System.currentTimeMillis()
            notificationId to build(
                context,
                PendingIntent.getActivity(context, notificationId, intent, FLAGS),
                message.data["title"],
                message.data["body"],
                "event_channel_id",
                isQueen(context)
            )
        }

        /**
         * The notification of a chat message push, opening that chat.
         */
        @JvmStatic
        fun createChatNotification(
            context: Context,
            chat: Any?,
            chatId: Int,
            notificationId: Int,
            message: RemoteMessage
        ): Single<Pair<Int, Notification>> = Single.fromCallable {
            val intent = Intent(context, ChatMessagesActivity::class.java)
                .putExtra("chat_id", chatId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.action = "actionstring" + System.currentTimeMillis()
            notificationId to build(
                context,
                PendingIntent.getActivity(context, notificationId, intent, FLAGS),
                message.data["title"],
                message.data["body"],
                "chat_channel_id",
                isQueen(context)
            )
        }

        private fun isQueen(context: Context): Boolean = LoginPrefs(context).getLoggedInUserSex() == "queen"

        private fun build(
            context: Context,
            intentOnClick: PendingIntent?,
            title: String?,
            text: String?,
            channelId: String,
            isForQueen: Boolean
        ): Notification {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(NotificationManager::class.java)
                if (manager.getNotificationChannel(channelId) == null) {
                    manager.createNotificationChannel(
                        NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
                    )
                }
            }
            return NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.applicationInfo.icon)
                .setColor(accentColor(context, isForQueen))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(intentOnClick)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
        }

        /**
         * The accent colour of the queen theme (the app's own) or of the king theme.
         */
        private fun accentColor(context: Context, isForQueen: Boolean): Int {
            val theme = if (isForQueen) context.applicationInfo.theme else R.style.FQThemeKing
            val value = TypedValue()
            ContextThemeWrapper(context, theme).theme.resolveAttribute(android.R.attr.colorAccent, value, true)
            return value.data
        }
    }
}
