/*
 * Schedules an exact wake-up alarm that broadcasts to EventAlarmReceiver with the event id as an
 * extra. Each alarm's request code comes from the event id and an offset, so one event can hold
 * several alarms side by side.
 */
package app.places

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.selbenia.feelqueen.common.services.EventAlarmReceiver

import javax.inject.Inject

import kotlin.math.abs

class AlarmScheduler @Inject constructor(private val context: Context) {
    /** The name the event use cases call [scheduleAlarm] by. */
    fun setAlarm(eventId: Int, requestCodeOffset: Int, triggerTime: Long) = scheduleAlarm(eventId, requestCodeOffset, triggerTime)

    fun scheduleAlarm(eventId: Int, requestCodeOffset: Int, triggerTime: Long) {
        val intent = Intent(context, EventAlarmReceiver::class.java)
        intent.putExtra("event_id", eventId)

        // For event 7 with offset 2 the request code is abs(700) + 2 = 702; FLAG_UPDATE_CURRENT
        // reuses a matching intent with that code, so calling again with the same pair replaces
        // the earlier alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            abs(eventId * 100) + requestCodeOffset,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            triggerTime,
            pendingIntent
        )
    }
}
