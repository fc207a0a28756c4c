/*
 * Routes a chat-button click to the owning EventAdapter2's streams: for own events it emits the
 * salon on ratingSubject, otherwise it emits master or client on rejectSubject.
 */
package app.ui.adapter

import android.view.View
import app.domain.event.Event2
import app.result.Optional

class ChatClickListener(
    val isOwnEvent: Boolean,
    val owner: EventAdapter2,
    val event: Event2
) :
        View.OnClickListener {
    override fun onClick(view: View) {
        if (isOwnEvent) {
            owner.ratingSubject.onNext(Optional(event.salon))
        } else {
            // Master is chosen only when both current-event flags are false; if either flag is
            // true, the client is sent.
            owner.rejectSubject.onNext(Optional(if (!event.isCurrentMasterEvent && !event.isCurrentSalonEvent) event.master else event.client))
        }
    }
}
