/*
 * Re-creates reminder alarms for event ids stored in the alarm prefs. Each id is looked up in the
 * events DAO, and events that are missing or have unparseable dates are skipped. The same hour
 * rules as the remind worker apply: one to three whole hours left sets a 2-hour alarm, at least 24
 * sets a 24-hour alarm. Unlike that worker, it neither clears prefs nor limits events by date.
 */
package com.selbenia.feelqueen.common.services

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.selbenia.feelqueen.FQApplication

import app.booking.ui.DateTimeUtils as DateUtils

import interactors.EventsAlarmsInteractor

import java.time.temporal.ChronoUnit

import javax.inject.Inject

import logging.Logger

class RestoreEventsAlarmsWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    @Inject lateinit var interactor: EventsAlarmsInteractor

    init {
        FQApplication.appComponent.servicesComponent().inject(this)
    }

    override fun doWork(): Result {
        Logger.d("doWork start")
        val eventIds = interactor.alarmsPrefs.listRecentFavorites()
        if (eventIds != null) {
            for (eventId in eventIds) {
                val event = interactor.eventsDao.getEventById(eventId)
                if (event != null) {
                    val eventDate = DateUtils.parseDateTime(event.date)
                    Logger.d("event: $event")
                    if (eventDate != null) {
                        // For example, an event 26 hours away gives 26, so the 24-hour alarm fires
                        // 2 hours from now; one 10 hours away sets nothing.
                        val hoursLeft = ChronoUnit.HOURS.between(DateUtils.now(), eventDate)
                        Logger.d("difference: $hoursLeft")
                        if (hoursLeft in 1 until 4) {
                            interactor.setAlarm(event.id, 2, eventDate.minusHours(2))
                            Logger.d("setAlarmManager 2h : ${event.id}")
                        } else if (hoursLeft >= 24) {
                            interactor.setAlarm(event.id, 24, eventDate.minusDays(1))
                            Logger.d("setAlarmManager 24h : ${event.id}")
                        }
                    }
                }
            }
        }
        Logger.d("doWork finish")
        return Result.success()
    }
}
