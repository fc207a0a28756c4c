/*
 * Posts a fixed admin-confirmed-event notification whenever its broadcast arrives. The title and
 * text come from string resources, tapping it launches the app through NotificationHelper, and it
 * goes to the default channel. LoginPrefs is injected in the initializer, so it is set before
 * onReceive reads the user's sex.
 */
package com.selbenia.feelqueen.common.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.prefs.LoginPrefs
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import notifications.NotificationHelper
import javax.inject.Inject

class ConfirmEventAlarmReceiver : BroadcastReceiver() {

    @Inject
    lateinit var userSharedPrefsManager: LoginPrefs

    init {
        FQApplication.appComponent.inject(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            val isForQueen = userSharedPrefsManager.loggedInUserSex == "queen"

            // Show alarm notification
            val requestId = (System.currentTimeMillis() and 0xfffffff).toInt()
            val intentOnClick = NotificationHelper.createLaunchPendingIntent(context)
            val notificationTitle = context.getString(R.string.admin_confirmed_event_notification_title)
            val text = context.getString(R.string.admin_confirmed_event_notification_message)

            NotificationHelper.showNotification(
                context = context,
                requestId = requestId,
                intentOnClick = intentOnClick,
                title = notificationTitle,
                text = text,
                channelId = "default_channel_id",
                isForQueen = isForQueen
            )
        }
    }
}
