/*
 * When invoked, stores the push message's "advert_id" data entry, parsed as an Int, into the
 * shared ref holder.
 */
package app.booking.ui

import kotlin.jvm.internal.Ref
import com.google.firebase.messaging.RemoteMessage

class AdvertIdReader (
        val adId: Ref.ObjectRef<Int?>,
        val dataSource: RemoteMessage

) : () -> Unit {

    override fun invoke () {
        val receivedAdvertId = dataSource
                .data["advert_id"]
                as String?

        val intAdvertId = receivedAdvertId?.toIntOrNull()

        // A missing or non-numeric id writes null, overwriting any earlier value.
        adId.element = intAdvertId
    }

}
