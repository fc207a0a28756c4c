package startup

import android.content.Context
import com.selbenia.feelqueen.R

/**
 * The names and descriptions of the notification channels the start creates, and the message shown
 * when the start cannot resolve the user. The chat and subscriber channels share the message texts.
 */
class StartupStrings(private val context: Context) {
    fun eventChannelName(): String = context.getString(R.string.channel_event_name)
    fun eventChannelDescription(): String = context.getString(R.string.channel_event_description)
    fun messageChannelName(): String = context.getString(R.string.channel_subscription_name)
    fun messageChannelDescription(): String = context.getString(R.string.channel_subscription_description)
    fun defaultChannelName(): String = context.getString(R.string.channel_info_name)
    fun defaultChannelDescription(): String = context.getString(R.string.channel_info_description)
    fun advertChannelName(): String = context.getString(R.string.channel_advert_name)
    fun advertChannelDescription(): String = context.getString(R.string.channel_advert_description)
    fun userErrorMessage(): String = context.getString(R.string.error_cant_get_user_id)
}
