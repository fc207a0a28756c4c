/*
 * Saves one event to the settings store as a single-item list and returns the event unchanged.
 */
package app.booking

import app.domain.event.Event2

class MetroResponseHandler(
    val viewModel: BookingViewModel
): Function1 <Any, Any> {
    override fun invoke(p1: Any): Any {
        val event: Event2 = p1 as Event2
        viewModel.settingsStore.saveEvents(listOf(event))
        return event
    }
}
