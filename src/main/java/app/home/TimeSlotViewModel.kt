package app.home

import app.domain.event.Event2
import io.reactivex.subjects.PublishSubject

/**
 * The streams a list of events reports its taps on (the row listeners of app.ui.adapter emit here):
 * the id of a tapped time slot's event, on selectedSlots and timeSlotClicks, and the event itself
 * when it is chosen or selected.
 */
class TimeSlotViewModel {
    val selectedSlots: PublishSubject<Int> = PublishSubject.create()
    val timeSlotClicks: PublishSubject<Int> = PublishSubject.create()
    val eventChosen: PublishSubject<Event2> = PublishSubject.create()
    val eventSelected: PublishSubject<Event2> = PublishSubject.create()
}
