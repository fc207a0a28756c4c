/*
 * A client books a service with a master, and the server's push for that booking is handed to the
 * messaging service. The test then checks three things: the notification's title and text, the
 * activity and event id its content intent opens, and the single status posted on the event bus.
 * The listener is registered only while the push is delivered.
 */
package com.selbenia.feelqueen.common.services

import android.app.Notification
import app.event.EventStatusInfo
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * The push the server sends a master about a new booking, handed to the app's messaging service as the
 * SDK hands it (onMessageReceived), shows a notification that opens the event, and the event's fresh
 * status goes out on the event bus.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest : BackendTest() {

    /**
     * Keeps every EventStatusInfo the bus delivers, in the order they arrive.
     */
    class StatusListener {
        val seen = mutableListOf<EventStatusInfo>()

        @Subscribe
        fun onStatus(info: EventStatusInfo) {
            seen += info
        }
    }

    private val component get() = FQApplication.appComponent

    @Test
    fun aNewBookingPushShowsANotificationOpeningTheEvent() {
        val master = backend.logIn("+79991030801", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79991030802", "Anna", "Client")
        // Used both for the booking and for the notification text the test expects.
        val date = "2027-02-12 10:00:00"
        val eventId = backend.book(master, client, service, date)
        // Makes the master the session again, since the client's log-in replaced it.
        backend.logIn("+79991030801")

        val listener = StatusListener()
        EventBus.getDefault().register(listener)
        val shown = backend.deliverLastPush(master)
        // Unregistering stops the listener from receiving events after the delivery.
        EventBus.getDefault().unregister(listener)

        assertEquals("New booking", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Booking for $date", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(EventDetailsActivity::class.java.name, opens.component!!.className)
        // The event id travels as a string extra, not an int.
        assertEquals(eventId.toString(), opens.getStringExtra("event_id"))
        assertEquals(listOf(eventId to EventStatus.PENDING), listener.seen.map { it.eventId to it.status })
    }
}
