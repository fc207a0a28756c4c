/*
 * Saves the event it receives as a one-element list through the owner's event repository, then
 * returns that same event.
 */
package app.booking

import app.domain.event.Event2

class SavePreferenceHandler(private val owner: SearchUseCase) : (Event2) -> Event2 {
    override fun invoke(event: Event2): Event2 {
        val searchPrefs = owner.eventRepository
        val ids = listOf(event)
        searchPrefs.saveEvents(ids)
        return event
    }
}
