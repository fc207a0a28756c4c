/*
 * Sets reminder alarms for locally stored events due soon. doWork asks the events DAO for events
 * dated two to thirty-six hours from now, measures the whole hours left for each, and sets a
 * 2-hour alarm for events one to three hours away or a 24-hour alarm for those at least a day
 * away. Events four to twenty-three hours away get no alarm.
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

class RemindEventsAlarmsWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    @Inject lateinit var interactor: EventsAlarmsInteractor

    init {
        // Injection runs in init, so the interactor is set before WorkManager calls doWork.
        FQApplication.appComponent.servicesComponent().inject(this)
    }

    override fun doWork(): Result {
        Logger.d("doWork start")
        val now = DateUtils.now()
        // The bounds are passed as formatted server date strings.
        val from = DateUtils.formatServerDateTime(now.plusHours(2))
        val to = DateUtils.formatServerDateTime(now.plusHours(36))
        val events = interactor.eventsDao.getEventsBetween(from, to)
        if (events != null) {
            for (event in events) {
                // Events whose date fails to parse are skipped.
                val eventDate = DateUtils.parseDateTime(event.date) ?: continue
                // HOURS.between truncates, so an event 3h50m away gives 3, and one 30 hours away
                // gives 30.
                val hoursLeft = ChronoUnit.HOURS.between(DateUtils.now(), eventDate)
                if (hoursLeft in 1 until 4) {
                    // The favorites entry for the event is cleared before each alarm is set;
                    // events with no alarm keep theirs.
                    interactor.alarmsPrefs.clearFavorites(event.id)
                    interactor.setAlarm(event.id, 2, eventDate.minusHours(2))
                    Logger.d("setAlarmManager 2h : ${event.id}")
                } else if (hoursLeft >= 24) {
                    interactor.alarmsPrefs.clearFavorites(event.id)
                    interactor.setAlarm(event.id, 24, eventDate.minusDays(1))
                    Logger.d("setAlarmManager 24h : ${event.id}")
                }
            }
        }
        Logger.d("doWork finish")
        return Result.success()
    }
}
