/*
 * Handles an incoming event push message. It records the notification in the store, builds an
 * event-details intent from the event link, and shows the notification on the event channel. The
 * user type decides the queen-account flag passed on to the helper.
 */
package app.async

import android.app.PendingIntent
import app.notify.LocalNotification
import app.booking.ui.DateTimeUtils
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import notifications.NotificationHelper

class EventNotificationHandler(
    private val service: MyFireBaseMessagingService,
    private val senderId: Int,
    private val notificationId: Int,
    private val eventLink: String,
    private val remoteMessage: RemoteMessage,
) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        // The record is saved through addFavorite, and this happens before the notification is
        // shown.
        service.interactor.workTimeStore.addFavorite(LocalNotification(senderId, notificationId, DateTimeUtils.formatServerDateTime(DateTimeUtils.now2())))
        val idReceiver = notificationId
        val userType = service.userSharedPrefsManager.getUserType()
        val isQueenAccount = userType == "queen"
        // The false and 120 arguments are passed through to the helper unchanged.
        val intent = NotificationHelper.createEventDetailsIntent(service, eventLink, false, 120)
        intent.flags = 335544320;
        // unique action so each notification gets its own PendingIntent
        intent.action = "actionstring" + System.currentTimeMillis()
        NotificationHelper.showNotification(
            service,
            idReceiver,
            PendingIntent.getActivity(service, idReceiver, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT),
            remoteMessage.data.getOrDefault("title", null),
            remoteMessage.data.getOrDefault("body", null),
            "event_channel_id",
            isQueenAccount
        )
    }
}
