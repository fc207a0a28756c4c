/*
 * Routes taps on an event's avatar or name from EventAdapter2: own events emit the salon on
 * profileSubject, others emit master or client on acceptSubject.
 */
package app.ui.adapter

import android.view.View
import app.domain.event.Event2
import app.result.Optional

class ProfileClickListener(val isOwnEvent: Boolean, val owner: EventAdapter2, val event: Event2) :
        View.OnClickListener {
    override fun onClick(view: View) {
        if (isOwnEvent) {
            owner.profileSubject.onNext(Optional(event.salon))
        } else {
            // Master is chosen only when both current-event flags are false; otherwise the client
            // is emitted.
            owner.acceptSubject.onNext(Optional(if (!event.isCurrentMasterEvent && !event.isCurrentSalonEvent) event.master else event.client))
        }
    }
}
