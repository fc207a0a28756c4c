/*
 * Handles one event id in the background: it loads that event through AlarmScheduler's repository,
 * and if the event is approved, not imported, and due about two hours or one day from now, it
 * posts a reminder that opens the event's details. Dependencies are injected in the initializer,
 * before doWork uses them. Once the event date parses, the alarm is marked handled whether or not
 * a notification was shown. The work always reports success, even for a missing id or an unknown
 * event.
 */
package com.selbenia.feelqueen.common.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.booking.AlarmScheduler
import app.booking.ui.DateTimeUtils
import app.booking.ui.EventSlots
import app.prefs.LoginPrefs
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import notifications.NotificationHelper
import logging.Logger
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import kotlin.math.abs

class LocalNotificationsWorker(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    @Inject
    lateinit var interactor: AlarmScheduler

    @Inject
    lateinit var userSharedPrefsManager: LoginPrefs

    /**
     * Half-width, in minutes, of the window around each reminder point. An event counts as due
     * when it is less than this far from that point.
     */
    private val notificationWindowMinutes = 30

    init {
        // Get dependencies
        FQApplication.appComponent.inject(this)
    }

    override fun doWork(): Result {
        Logger.debug("doWork start")
        // A missing or non-Int value falls back to -1, which skips all work.
        val eventId = inputData.keyValueMap["event_id"] as? Int ?: -1

        if (eventId != -1) {
            val eventEntity = interactor.eventRepository.getEventById(eventId)
            eventEntity?.let { event ->
                if (event.status == EventStatus.APPROVED && !event.isImported) { //local notifications only for own active events
                    val eventDateTime = DateTimeUtils.parseDateTime(event.date)
                    eventDateTime?.let {
                        val now = DateTimeUtils.now()

                        // Despite the names, both distances are in minutes. They measure how far
                        // the event lies from now plus two hours and from now plus one day, in
                        // either direction.
                        val hoursDiff =
                            abs(ChronoUnit.MINUTES.between(now.plusHours(2), eventDateTime))
                        val hoursDiff24 =
                            abs(ChronoUnit.MINUTES.between(now.plusDays(1), eventDateTime))

                        var hoursBefore = 0
                        // The two-hour check wins when both match. Example: at 10:00, an event at
                        // 12:20 is 20 minutes from 12:00, under 30, so hoursBefore is 2. An event
                        // at 11:25 is 35 minutes off and far from tomorrow 10:00, so it gets no
                        // notification.
                        val needNotify = when {
                            hoursDiff < notificationWindowMinutes -> {
                                hoursBefore = 2
                                true
                            }

                            hoursDiff24 < notificationWindowMinutes -> {
                                hoursBefore = 24
                                true
                            }

                            else -> false
                        }

                        if (needNotify) {
                            // Check if current event - work master event
                            if (event.isCurrentMasterEvent && !userSharedPrefsManager.isLoggedInUserMaster) {
                                Logger.error("Current user is not master! Don't show event notification: eventId = ${event.id}")
                            } else {
                                val isForQueen = userSharedPrefsManager.loggedInUserSex == "queen"

                                // Show alarm notification
                                Logger.debug("Show event notification: eventId = ${event.id}, hour = $hoursBefore")
                                val requestId = (System.currentTimeMillis() and 0xfffffff).toInt()

                                val intentOnClick = NotificationHelper.createEventDetailsIntent(
                                    context = appContext,
                                    eventId = event.id.toString(),
                                    isFromServer = false,
                                    requestId = 120
                                )
                                intentOnClick.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                // A unique action makes this Intent differ from earlier ones, so
                                // FLAG_UPDATE_CURRENT cannot overwrite the extras of a
                                // PendingIntent already held by another notification.
                                intentOnClick.action = "actionstring" + System.currentTimeMillis()
                                val pendingIntent = PendingIntent.getActivity(
                                    appContext,
                                    requestId,
                                    intentOnClick,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                                )

                                val text = appContext.getString(
                                    R.string.you_have_service_through_time,
                                    EventSlots.describeEvent(event),
                                    hoursBefore,
                                    event.salon?.title,
                                    event.address?.city + ", " + event.address?.address + ", " + DateTimeUtils.formatTimeString(event.date)
                                )

                                NotificationHelper.showNotification(
                                    context = appContext,
                                    requestId = requestId,
                                    intentOnClick = pendingIntent,
                                    title = appContext.getString(R.string.service_notification),
                                    text = text,
                                    channelId = "event_channel_id",
                                    isForQueen = isForQueen
                                )
                            }
                        }

                        // Runs for every event whose date parsed, even when no notification was
                        // due or the master check blocked it.
                        interactor.reminderRepository.markAlarmHandled(event.id)
                    }
                }
            }
        }

        Logger.debug("doWork finish")

        return Result.Success()
    }
}
