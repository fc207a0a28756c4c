/*
 * Turns an alarm broadcast that carries an event_id extra into a one-time LocalNotificationsWorker
 * job. The id is passed on as input data under the same key.
 */
package com.selbenia.feelqueen.common.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import logging.Logger

class EventAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val eventId = intent?.getIntExtra("event_id", -1) ?: -1
        Logger.debug("onReceive eventId = $eventId")
        // -1 stands for a missing extra or a null intent. In that case, or when the context is
        // null, nothing is enqueued.
        if (eventId != -1) {
            context?.let {
                val input = hashMapOf<String, Any>(
                    "event_id" to eventId
                )
                val workRequest = OneTimeWorkRequest.Builder(LocalNotificationsWorker::class.java)
                    .setInputData(Data.Builder().putAll(input).build())
                    .addTag("LocalNotifWorker")
                    .build()

                WorkManager.getInstance(context).enqueue(listOf(workRequest))
            }
        }
    }
}
