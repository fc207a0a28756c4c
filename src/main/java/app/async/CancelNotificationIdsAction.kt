/*
 * Cancels every notification whose id appears in the list given to invoke, using the service's
 * notification manager.
 */
package app.async

import androidx.core.app.NotificationManagerCompat
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService

class CancelNotificationIdsAction(private val service: MyFireBaseMessagingService) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        // The target must be a List of Int ids; a null or other type fails this cast.
        val sent = target as List<Int>
        val manager = NotificationManagerCompat.from(service)
        sent.forEach { manager.cancel(it) }
    }
}
