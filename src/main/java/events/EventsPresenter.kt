package events

/** The events list presenter's contract under the name the events screen reads. */
typealias EventsPresenter<T> = app.events.list.EventsView<T>
