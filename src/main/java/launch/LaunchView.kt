package launch

import android.app.NotificationChannel
import androidx.work.PeriodicWorkRequest
import app.mvp.view.BaseView
import app.result.RegisterState

/**
 * The launch screen. The start work (androidx.activity.b_2, kind 8) creates the notification
 * channels and schedules the periodic work through it, then hands it the register state of the
 * stored session.
 */
interface LaunchView : BaseView {
    fun createNotificationChannel(channel: NotificationChannel)
    fun enqueueWork(tag: String, request: PeriodicWorkRequest)
    fun navigateByRegisterState(registerState: RegisterState)
}
