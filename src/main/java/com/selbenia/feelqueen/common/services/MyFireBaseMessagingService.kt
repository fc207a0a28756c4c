/*
 * Turns incoming Firebase data messages into system notifications and in-app EventBus posts, and
 * uploads refreshed push tokens. onMessageReceived maps the payload's "type" to a PushType and
 * branches on it. Most branches build an Intent and PendingIntent and pass them to
 * NotificationHelper.showNotification. Event updates and chat messages first load a local record
 * on the io scheduler, then post the built notification on the main thread. The injected fields
 * are filled in onCreate, which the service lifecycle runs before any message or token callback.
 */
package com.selbenia.feelqueen.common.services

import android.app.PendingIntent
import android.content.Intent

import busevents.ChatMessageReceivedEvent
import app.event.EventStatusInfo as EventStatusChangedEvent

import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.adverts.AdvertsActivity
import com.selbenia.feelqueen.ui.activities.event_payment.EventPaymentActivity
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.salon_invitation.SalonInvitationActivity
import com.selbenia.feelqueen.ui.activities.user_profile.ClientProfileActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.ui.runSafely

import interactors.NotificationsInteractor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import javax.inject.Inject

import logging.Logger

import app.domain.event.Event2 as EventDto

import observer.ViewCallbackObserver as ResultObserver

import org.greenrobot.eventbus.EventBus

import app.prefs.MetroSyncPrefs as SettingsPrefsManager
import app.prefs.LoginPrefs as UserSharedPrefsManager

import push.PushType
import notifications.NotificationHelper


class MyFireBaseMessagingService: FirebaseMessagingService() {
    /**
     * These lateinit fields are set by inject(this) in onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var settingsPrefsManager: SettingsPrefsManager
    @Inject lateinit var userSharedPrefsManager: UserSharedPrefsManager
    @Inject lateinit var interactor: NotificationsInteractor

    /**
     * Keys into RemoteMessage.data; a missing key gives null, and title and body are passed on as
     * null in that case.
     */
    object NotificationParams {
        const val TITLE = "title"
        const val BODY = "body"
        const val EVENT_ID = "event_id"
    }

    override fun onMessageReceived(rm: RemoteMessage) {
        val type = rm.data["type"]
        // Unknown or missing types fall back to the first push type
        val pushType = PushType.values().firstOrNull { it.value == type } ?: PushType.DEFAULT
        // Read once for every branch, but only the event branches use it.
        val eventModelId = rm.data[NotificationParams.EVENT_ID]
        Logger.d("Notification received: type = $type")
        when (pushType) {
            PushType.EVENT -> {
                Logger.d("Notification received: eventId = $eventModelId")
                // The status refresh runs whether or not a notification is shown, and is skipped
                // only when the payload has no event id.
                if (eventModelId != null) {
                    updateEventStatus(eventModelId)
                }
                // Exact, case-sensitive match on the stored user type string; the flag is only
                // forwarded to showNotification.
                val isQueen = userSharedPrefsManager.userType == "queen"
                // Masking with 0xfffffffL keeps the low 28 bits of the millisecond clock, so the
                // id is a non-negative Int that repeats every 2^28 ms, about 74.6 hours; two
                // pushes in the same millisecond get the same id.
                val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                // The event id is passed as the raw string and may be null here.
                val intent = NotificationHelper.createEventDetailsIntent(this, rm.data[NotificationParams.EVENT_ID], true)
                intent.flags = 805306368
                // A timestamped action makes each Intent differ under Intent.filterEquals, so a
                // new PendingIntent does not match an earlier notification's one.
                intent.action = "actionstring" + System.currentTimeMillis()
                NotificationHelper.showNotification(
                    this,
                    notificationId,
                    PendingIntent.getActivity(this, notificationId, intent, 167772160),
                    rm.data[NotificationParams.TITLE],
                    rm.data[NotificationParams.BODY],
                    "event_channel_id",
                    isQueen
                )
            }
            PushType.EVENT_UPDATE -> {
                Logger.d("Notification received: eventId = $eventModelId")
                if (eventModelId != null) {
                    updateEventStatus(eventModelId)
                }
                // The parsed id is copied into a val because a var assigned inside a lambda cannot
                // be smart-cast; if parsing leaves it null, no notification is built.
                var parsedEventId: Int? = null
                val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                runSafely { parsedEventId = eventModelId?.toInt() }
                val id = parsedEventId
                if (id != null) {
                    // The local lookup runs on io, flatMap builds the notification from the loaded
                    // event, and posting happens on the main thread; any error on the way is only
                    // logged.
                    Single.fromCallable { interactor.getLocalEvent(id) }
                        .subscribeOn(Schedulers.io())
                        .flatMap { event ->
                            NotificationHelper.createEventNotification(this, event, id, notificationId, eventModelId, rm)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { notification -> NotificationHelper.postNotification(this, notification) },
                            { e -> Logger.d("Event notification not shown: ${e.message}") }
                        )
                }
            }
            PushType.CHAT_MESSAGE -> {
                Logger.d("Notification received: chatId = ${rm.data["chatId"]}")
                // While the chat screen is visible no notification is built, but the bus event
                // below is still posted.
                if (!NotificationHelper.isChatScreenVisible) {
                    var chatId: Int? = null
                    val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                    runSafely { chatId = rm.data["chatId"]?.toInt() }
                    val id = chatId
                    if (id != null) {
                        Single.fromCallable { interactor.getLocalChat(id) }
                            .subscribeOn(Schedulers.io())
                            .flatMap { chat -> NotificationHelper.createChatNotification(this, chat, id, notificationId, rm) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { notification -> NotificationHelper.postNotification(this, notification) }
                    }
                }
                // Posted for every chat push, including ones whose chatId is missing or not
                // numeric.
                EventBus.getDefault().post(ChatMessageReceivedEvent())
            }
            PushType.NEW_CLIENT_SUBSCRIBER -> {
                // toIntOrNull gives null for a missing or non-numeric id, which selects the launch
                // PendingIntent below.
                val userId = rm.data["user_id"]?.toIntOrNull()
                Logger.d("Notification received: clientId = $userId")
                // The subscriber refresh runs independently of whether the notification can open a
                // profile.
                interactor.updateClientSubscribers()
                val isQueen = userSharedPrefsManager.userType == "queen"
                val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                val pendingIntent = if (userId != null) {
                    // Only an "is_master" value of exactly 1 opens the master profile, on tab 0;
                    // any other value or no key opens the client profile.
                    val intent = if (rm.data["is_master"]?.toIntOrNull() == 1) {
                        NotificationHelper.createMasterProfileIntent(this, userId, tabPosition = 0)
                    } else {
                        Intent(this, ClientProfileActivity::class.java).apply {
                            // The cast picks the Serializable overload of putExtra for the boxed
                            // id.
                            putExtra("client_id", userId as Serializable?)
                        }
                    }
                    intent.flags = 805306368
                    intent.action = "actionstring" + System.currentTimeMillis()
                    PendingIntent.getActivity(this, notificationId, intent, 167772160)
                } else {
                    NotificationHelper.createLaunchPendingIntent(this)
                }
                NotificationHelper.showNotification(
                    this,
                    notificationId,
                    pendingIntent,
                    rm.data[NotificationParams.TITLE],
                    rm.data[NotificationParams.BODY],
                    "subscriber_channel_id",
                    isQueen
                )
            }
            PushType.NEW_MASTER_SUBSCRIBER -> {
                val userId = rm.data["user_id"]?.toIntOrNull()
                Logger.d("Notification received: masterId = $userId")
                // Same flow as the client branch, but the master refresh runs and the profile
                // always opens on tab 1.
                interactor.updateMasterSubscribers()
                val isQueen = userSharedPrefsManager.userType == "queen"
                val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                val pendingIntent = if (userId != null) {
                    val intent = NotificationHelper.createMasterProfileIntent(this, userId, tabPosition = 1)
                    intent.flags = 805306368
                    intent.action = "actionstring" + System.currentTimeMillis()
                    PendingIntent.getActivity(this, notificationId, intent, 167772160)
                } else {
                    NotificationHelper.createLaunchPendingIntent(this)
                }
                NotificationHelper.showNotification(
                    this,
                    notificationId,
                    pendingIntent,
                    rm.data[NotificationParams.TITLE],
                    rm.data[NotificationParams.BODY],
                    "subscriber_channel_id",
                    isQueen
                )
            }
            PushType.ADVERT -> {
                Logger.d("Notification received: advertId = ${rm.data["advert_id"]}")
                val isQueen = userSharedPrefsManager.userType == "queen"
                val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                var advertId: Int? = null
                runSafely { advertId = rm.data["advert_id"]?.toInt() }
                // No notification is shown when advert_id is absent or does not parse.
                if (advertId != null) {
                    val intent = Intent(this, AdvertsActivity::class.java)
                    intent.putExtra("advert_id", advertId)
                    // The null casts pick the Serializable overload, so both extras are present
                    // with null values.
                    intent.putExtra("master_id", null as Serializable?)
                    intent.putExtra("salon_id", null as Serializable?)
                    intent.putExtra("from_user_details", false)
                    intent.flags = 536870912
                    intent.action = "actionstring" + System.currentTimeMillis()
                    NotificationHelper.showNotification(
                        this,
                        notificationId,
                        PendingIntent.getActivity(this, notificationId, intent, 167772160),
                        rm.data[NotificationParams.TITLE],
                        rm.data[NotificationParams.BODY],
                        "advert_channel_id",
                        isQueen
                    )
                }
            }
            PushType.EVENT_PAYMENT -> {
                Logger.d("Notification received: eventId = $eventModelId")
                val isQueen = userSharedPrefsManager.userType == "queen"
                val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                // Passed to EventPaymentActivity as the unparsed string.
                val paymentEventId = rm.data[NotificationParams.EVENT_ID]
                val intent = Intent(this, EventPaymentActivity::class.java)
                intent.putExtra("event_id", paymentEventId)
                intent.putExtra("is_payment_authorized", true)
                intent.addFlags(536870912)
                intent.flags = 805306368
                intent.action = "actionstring" + System.currentTimeMillis()
                NotificationHelper.showNotification(
                    this,
                    notificationId,
                    PendingIntent.getActivity(this, notificationId, intent, 167772160),
                    rm.data[NotificationParams.TITLE],
                    rm.data[NotificationParams.BODY],
                    "event_channel_id",
                    isQueen
                )
            }
            PushType.SALON_INVITATION -> {
                Logger.d("Notification received: salonName = ${rm.data["salon_name"]}")
                val isQueen = userSharedPrefsManager.userType == "queen"
                val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                val intent = Intent(this, SalonInvitationActivity::class.java)
                intent.addFlags(536870912)
                intent.action = "actionstring" + System.currentTimeMillis()
                val pendingIntent = PendingIntent.getActivity(this, notificationId, intent, 167772160)
                val salonName = rm.data["salon_name"]
                // The resource text is used as a format string, so its placeholder is filled with
                // the salon name, or with "null" when the payload has none.
                val resId: Int? = R.string.salon_invitation_salon_invites_to_work_push
                val format = resId?.let { getString(it) } ?: ""
                NotificationHelper.showNotification(
                    this,
                    notificationId,
                    pendingIntent,
                    salonName,
                    format.format(salonName),
                    "default_channel_id",
                    isQueen
                )
            }
            else -> {
                // Handles PushType.DEFAULT and any other type without a branch above, opening the
                // app's launcher entry.
                val isQueen = userSharedPrefsManager.userType == "queen"
                val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
                val intent = Intent(this, LaunchActivity::class.java)
                intent.action = "android.intent.action.MAIN"
                intent.addCategory("android.intent.category.LAUNCHER")
                intent.addFlags(268435456)
                // Request code 0 and a fixed action give every fallback notification the same
                // PendingIntent identity, unlike the per-push ones above.
                NotificationHelper.showNotification(
                    this,
                    notificationId,
                    PendingIntent.getActivity(this, 0, intent, 167772160),
                    rm.data[NotificationParams.TITLE],
                    rm.data[NotificationParams.BODY],
                    "default_channel_id",
                    isQueen
                )
            }
        }
    }

    /**
     * Called with a new registration token; it is stored under the same key that
     * RestorePushTokenWorker compares against.
     */
    override fun onNewToken(token: String) {
        Logger.d("onNewToken: token=$token")
        // The token is saved only after the upload succeeds, so a failed upload leaves the old
        // value and a later restore run resends it.
        interactor.sendPushToken(token)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { settingsPrefsManager.putString("key_last_saved_fire_base_token", token) },
                { e -> Logger.d("onNewToken: send failed: ${e.message}") }
            )
    }

    /**
     * The id must parse as an Int; toInt throws NumberFormatException otherwise.
     */
    fun updateEventStatus(eventModelId: String) {
        interactor.getEventById(eventModelId.toInt())
            .subscribe(object : ResultObserver<EventDto>(null, null) {
                // Failures are dropped, so no status event is posted for them.
                override fun showError(error: String, ex: Throwable) {
                }

                override fun onSuccess(t: EventDto) {
                    // Broadcasts the refetched id and status so subscribers can update without
                    // reloading.
                    EventBus.getDefault().post(EventStatusChangedEvent(t.id, t.status))
                }
            })
    }

    override fun onCreate() {
        super.onCreate()
        Logger.d("onCreate")
        FQApplication.appComponent.servicesComponent().inject(this)
    }
}
