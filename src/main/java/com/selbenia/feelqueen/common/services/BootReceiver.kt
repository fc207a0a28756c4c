/*
 * Reacts to any broadcast it receives by enqueueing a one-time RestoreEventsAlarmsWorker job
 * through WorkManager, tagged LocalNotifWorker. The intent is never inspected, and nothing is
 * enqueued when the context is null.
 */
package com.selbenia.feelqueen.common.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import logging.Logger

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.debug("BootReceiver - onReceive")
        context?.let {
            val workRequest = OneTimeWorkRequest.Builder(RestoreEventsAlarmsWorker::class.java)
                .addTag("LocalNotifWorker")
                .build()
            WorkManager.getInstance(context).enqueue(listOf(workRequest))
        }
    }
}
